/*
 * Holds one popup ad as string fields plus its list of promotion texts, and is Serializable so it
 * can be passed or stored whole. compareTo puts media ads before non-media ads, so sorting a list
 * brings media ads first. The no-arg constructor and clear both reset every field to an empty
 * string and a fresh list.
 */
package apps.free.recipes.hungary.marketing.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdsPopupObject implements Serializable, Comparable<AdsPopupObject> {

	private static final long serialVersionUID = -1528142651458405860L;

	public String adsId;
	public String adsName;
	public String adsDescription;
	public String adsURL;
	public String isMedia;
	public String mediaURL;
	public List<AdsPopupPromotionTextObject> listAdsPopupPromotionTextObject;
	
	
	
	/**
	 * The list reference is assigned, not copied, so both objects share one list and changes
	 * through either are seen by the other.
	 */
	public AdsPopupObject(AdsPopupObject obj) {
		this.adsId = obj.adsId;
		this.adsName = obj.adsName;
		this.adsDescription = obj.adsDescription;
		this.adsURL = obj.adsURL;
		this.isMedia = obj.isMedia;
		this.mediaURL = obj.mediaURL;
		this.listAdsPopupPromotionTextObject = obj.listAdsPopupPromotionTextObject;
	}

	public AdsPopupObject() {
		this.adsId = "";
		this.adsName = "";
		this.adsDescription = "";
		this.adsURL = "";
		this.isMedia = "";
		this.mediaURL = "";
		this.listAdsPopupPromotionTextObject = new ArrayList<AdsPopupPromotionTextObject>();
	}

	/**
	 * Assigns a new list instead of emptying the old one, so a copy sharing the old list keeps its
	 * entries.
	 */
	public void clear() {
		this.adsId = "";
		this.adsName = "";
		this.adsDescription = "";
		this.adsURL = "";
		this.isMedia = "";
		this.mediaURL = "";
		this.listAdsPopupPromotionTextObject = new ArrayList<AdsPopupPromotionTextObject>();
	}
	/**
	 * isMedia is matched case-insensitively against "True" and "False"; any other value, including
	 * the empty default, compares as 0 with everything. Example: this "false", another "TRUE"
	 * gives 1, so this sorts after.
	 */
	@Override
	public int compareTo(AdsPopupObject another) {
		int result = 0;
		
		if (("True".equalsIgnoreCase(this.isMedia))
				&& ("True".equalsIgnoreCase(another.isMedia))) {
			/*Both are media ads: considered equal.*/
			result = 0;
		} else if (("False".equalsIgnoreCase(this.isMedia))
				&& ("True".equalsIgnoreCase(another.isMedia))) {
			/*In this case, Media Ads has priority than non-media ads*/
			result = 1;
		} else if (("True".equalsIgnoreCase(this.isMedia))
				&& ("False".equalsIgnoreCase(another.isMedia))) {
			/*In this case, Media Ads has priority than non-media ads*/
			result = -1;
		} else if (("False".equalsIgnoreCase(this.isMedia))
				&& ("False".equalsIgnoreCase(another.isMedia))) {
			/*Both are non-media ads: considered equal.*/
			result = 0;
		}

		return result;
	}

}
