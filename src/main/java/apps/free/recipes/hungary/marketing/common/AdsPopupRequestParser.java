/*
 * Parses an XML response into a count, a message and a list of ads, each with its own promotion
 * texts, using a SAX handler. startElement sets up the current ad or text and starts a fresh
 * buffer. characters collects text only while an element is open. endElement stores the buffer
 * into the matching field and appends finished texts and ads. Results are read from the public
 * fields after parsing.
 */
package apps.free.recipes.hungary.marketing.common;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdsPopupRequestParser extends DefaultHandler {

	private final String Result = "Result";
	private final String ResultCount = "ResultCount";
	private final String Message = "Message";

	private final String vAd = "vAd";
	private final String idads = "idads";
	private final String adName = "adName";
	private final String adDesc = "adDesc";
	private final String adURL = "adURL";
	private final String bMedia = "bMedia";
	private final String mediaURL = "mediaURL";

	private final String vProtext = "vProtext";
	private final String text = "text";
	private final String language = "language";
	private final String languagecode = "languagecode";

	public int count;
	public String message;

	private StringBuilder builder;
	/**
	 * True between an element's start and the next end, so whitespace after a closing tag is not
	 * buffered.
	 */
	private Boolean currentElement = false;

	/**
	 * Filled in document order, with one entry per closed vAd element.
	 */
	public List<AdsPopupObject> ListAdsPopupObj;
	private AdsPopupObject mAdsPopupObject;

	private List<AdsPopupPromotionTextObject> mListAdsPopupPromotionTextObject;
	private AdsPopupPromotionTextObject mAdsPopupPromotionTextObject;

	public AdsPopupRequestParser() {
		ListAdsPopupObj = new ArrayList<AdsPopupObject>();
		mListAdsPopupPromotionTextObject = new ArrayList<AdsPopupPromotionTextObject>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		
		if (localName.equals(Result)) {
			// parseInt throws NumberFormatException if the ResultCount attribute is missing or not
			// a number, which aborts the parse.
			count = Integer.parseInt(attributes.getValue(ResultCount));
			message = attributes.getValue(Message);
		}
		
		if (localName.equals(vAd)) {
			mAdsPopupObject = new AdsPopupObject();
			// A new list for each vAd keeps promotion texts from earlier ads out of this one.
			mListAdsPopupPromotionTextObject = new ArrayList<AdsPopupPromotionTextObject>();
			mAdsPopupObject.adsId = attributes.getValue(idads);
		}
		if (localName.equals(vProtext)) {
			mAdsPopupPromotionTextObject = new AdsPopupPromotionTextObject();
		}
		// The buffer is reset on every start tag, so a field gets only the text after its own
		// opening tag.
		builder = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// These field tags must appear inside a vAd, since before the first vAd the current ad is
		// null.
		if (localName.equals(adName)) {
			mAdsPopupObject.adsName = builder.toString();
		}
		if (localName.equals(adDesc)) {
			mAdsPopupObject.adsDescription = builder.toString();
		}
		if (localName.equals(adURL)) {
			mAdsPopupObject.adsURL = builder.toString();
		}
		if (localName.equals(bMedia)) {
			mAdsPopupObject.isMedia = builder.toString();
		}
		if (localName.equals(mediaURL)) {
			mAdsPopupObject.mediaURL = builder.toString();
		}

		// These tags must appear inside a vProtext for the same reason.
		if (localName.equals(text)) {
			mAdsPopupPromotionTextObject.text = builder.toString();
		}
		if (localName.equals(language)) {
			mAdsPopupPromotionTextObject.language = builder.toString();
		}
		if (localName.equals(languagecode)) {
			mAdsPopupPromotionTextObject.languageCode = builder.toString();
		}

		if (localName.equals(vProtext)) {
			mListAdsPopupPromotionTextObject.add(mAdsPopupPromotionTextObject);
		}

		// Attaches the list built since this vAd opened, then stores the finished ad.
		if (localName.equals(vAd)) {
			mAdsPopupObject.listAdsPopupPromotionTextObject = mListAdsPopupPromotionTextObject;
			ListAdsPopupObj.add(mAdsPopupObject);
		}

		currentElement = false;
		// Clearing the buffer means a parent's closing tag sees none of its children's text.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			builder.append(ch, start, length);
		}
	}

}
