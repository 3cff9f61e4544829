/*
 * Holds one promotion text together with its language name and code. It is serializable, and none
 * of its fields is ever null after either constructor or clear runs.
 */
package apps.free.recipes.hungary.marketing.common;

import java.io.Serializable;

public class AdsPopupPromotionTextObject implements Serializable {

	private static final long serialVersionUID = -1528142651458405860L;

	public String text;
	public String language;
	public String languageCode;

	/**
	 * Copies the three string references from obj, and a null obj throws NullPointerException.
	 */
	public AdsPopupPromotionTextObject(AdsPopupPromotionTextObject obj) {
		this.text = obj.text;
		this.language = obj.language;
		this.languageCode = obj.languageCode;
	}

	public AdsPopupPromotionTextObject() {
		this.text = "";
		this.language = "";
		this.languageCode = "";
	}

	public void clear() {
		this.text = "";
		this.language = "";
		this.languageCode = "";
	}

}
