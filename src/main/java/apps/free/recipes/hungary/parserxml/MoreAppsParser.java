/*
 * Collects the content of an XML feed of advertised apps into parallel string lists, as a SAX
 * event handler. Each MoreAppAd start tag adds six attribute values, one to each id list, and
 * every start tag opens a fresh text buffer. characters fills that buffer while an element is
 * open, and endElement files the text under the list named by the closing tag, then clears it.
 * Pass the handler to a SAX parser and read the getters after parsing ends. Index i of a list is
 * the i-th occurrence of its element, so lists line up per ad only if every ad carries every field
 * once.
 */
package apps.free.recipes.hungary.parserxml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MoreAppsParser extends DefaultHandler {
	/**
	 * Local name of the element whose attributes are read; it is compared against localName, which
	 * SAX leaves empty unless the parser does namespace processing.
	 */
	private final String MoreAppAd;
	
	/**
	 * Attribute names looked up on each MoreAppAd element; getValue returns null for an absent
	 * attribute, so a missing one still adds a null entry and keeps those six lists the same
	 * length.
	 */
	private final String idApp;
	private final String idLanguage;
	private final String idCategory;
	private final String idConfig;
	private final String idMarket;
	private final String screenShotUrl;

	/**
	 * Local names of the elements whose text content is collected when they close.
	 */
	private final String strLanguage;
	private final String strCategory;
	private final String strConfiguration;
	private final String strMarket;
	private final String strAppName;
	private final String strUrlAppStore;
	private final String strThumbnail;
	private final String strDescription;
	private final String strKeywords;
	private final String boolPublished;
	private final String boolFree;
	private final String strUrlScreenShot;
	
	/**
	 * Grow by exactly one entry per MoreAppAd element, in document order.
	 */
	private List<String> listIdApp;
	private List<String> listIdLanguage;
	private List<String> listIdCategory;
	private List<String> listIdConfig;
	private List<String> listIdMarket;
	private List<String> listScreenShotUrl;

	/**
	 * Grow by one entry each time an element with the matching name closes, regardless of which ad
	 * contains it.
	 */
	private List<String> listLanguage;
	private List<String> listCategory;
	private List<String> listConfiguration;
	private List<String> listMarket;
	private List<String> listAppName;
	private List<String> listUrlAppStore;
	private List<String> listThumbnail;
	private List<String> listDescription;
	private List<String> listKeywords;
	private List<String> listPublished;
	private List<String> listFree;
	private List<String> listUrlScreenShot;
	
	/**
	 * True only between a start tag and the next end tag, so whitespace between a closing tag and
	 * the following opening tag is dropped.
	 */
	private Boolean currentElement;
	/**
	 * Recreated on every start tag, so it holds only the text of the most recently opened element.
	 */
	private StringBuilder builder;
	

	public MoreAppsParser() {
		super();

		MoreAppAd  ="MoreAppAd";
		
		idApp = "idApp";
		idLanguage = "idLanguage";
		idCategory = "idCategory";
		idConfig = "idConfig";
		idMarket = "idMarket";
		screenShotUrl = "screenShotUrl";

		strLanguage= "strLanguage";
		strCategory= "strCategory";
		strConfiguration= "strConfiguration";
		strMarket= "strMarket";
		strAppName= "strAppName";
		strUrlAppStore= "strUrlAppStore";
		strThumbnail= "strThumbnail";
		strDescription= "strDescription";
		strKeywords= "strKeywords";
		boolPublished= "boolPublished";
		boolFree= "boolFree";
		strUrlScreenShot= "strUrlScreenShot";
		
		listIdApp = new ArrayList<String>();
		listIdLanguage = new ArrayList<String>();
		listIdCategory = new ArrayList<String>();
		listIdConfig = new ArrayList<String>();
		listIdMarket = new ArrayList<String>();
		listScreenShotUrl = new ArrayList<String>();

		listLanguage = new ArrayList<String>();
		listCategory = new ArrayList<String>();
		listConfiguration = new ArrayList<String>();
		listMarket = new ArrayList<String>();
		listAppName = new ArrayList<String>();
		listUrlAppStore = new ArrayList<String>();
		listThumbnail = new ArrayList<String>();
		listDescription = new ArrayList<String>();
		listKeywords = new ArrayList<String>();
		listPublished = new ArrayList<String>();
		listFree = new ArrayList<String>();
		listUrlScreenShot = new ArrayList<String>();
		
		// Starting false keeps characters that arrive before the first start tag away from the
		// builder, which is still null then.
		currentElement = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		// The id values are read here, at the opening tag, because attributes are only available
		// in startElement.
		if (localName.equals(MoreAppAd)) {
			listIdApp.add(attributes.getValue(idApp));
			listIdLanguage.add(attributes.getValue(idLanguage));
			listIdCategory.add(attributes.getValue(idCategory));
			listIdConfig.add(attributes.getValue(idConfig));
			listIdMarket.add(attributes.getValue(idMarket));
			listScreenShotUrl.add(attributes.getValue(screenShotUrl));
		}

		// A parent's text seen before a child opens is discarded here; for example, in
		// <strAppName>ab<x/>cd</strAppName> the x end tag clears the flag, so the recorded name is
		// empty.
		builder = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Each check is independent; a tag matching none of the names adds nothing, and an empty
		// element such as <boolFree/> adds an empty string.
		if (localName.equals(strLanguage)) {
			listLanguage.add(builder.toString());
		}
		if (localName.equals(strCategory)) {
			listCategory.add(builder.toString());
		}
		
		if (localName.equals(strConfiguration)) {
			listConfiguration.add(builder.toString());
		}
		if (localName.equals(strMarket)) {
			listMarket.add(builder.toString());
		}

		if (localName.equals(strAppName)) {
			listAppName.add(builder.toString());
		}
		if (localName.equals(strUrlAppStore)) {
			listUrlAppStore.add(builder.toString());
		}
		
		if (localName.equals(strThumbnail)) {
			listThumbnail.add(builder.toString());
		}

		if (localName.equals(strDescription)) {
			listDescription.add(builder.toString());
		}

		if (localName.equals(strKeywords)) {
			listKeywords.add(builder.toString());
		}

		if (localName.equals(boolPublished)) {
			listPublished.add(builder.toString());
		}

		if (localName.equals(boolFree)) {
			listFree.add(builder.toString());
		}

		if (localName.equals(strUrlScreenShot)) {
			listUrlScreenShot.add(builder.toString());
		}
		
		
		// Clearing the flag after filing the text means text between this end tag and the next
		// start tag is never appended.
		currentElement = false;
		// Emptying the buffer keeps an enclosing element that closes next from re-adding the same
		// text.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several calls, so appending gathers the whole run
		// before endElement reads it.
		if (currentElement) {
			builder.append(ch, start, length);
		}
	}



	/**
	 * Getters hand out the live lists the parser appends to, not copies, so reading during a parse
	 * sees partial results.
	 */
	public List<String> getListIdApp() {
		return listIdApp;
	}

	/**
	 * Setters swap in the given list; later parse events append to that replacement, and passing
	 * null would make the next matching element throw.
	 */
	public void setListIdApp(List<String> listIdApp) {
		this.listIdApp = listIdApp;
	}

	public List<String> getListIdLanguage() {
		return listIdLanguage;
	}

	public void setListIdLanguage(List<String> listIdLanguage) {
		this.listIdLanguage = listIdLanguage;
	}

	public List<String> getListIdCategory() {
		return listIdCategory;
	}

	public void setListIdCategory(List<String> listIdCategory) {
		this.listIdCategory = listIdCategory;
	}

	public List<String> getListIdConfig() {
		return listIdConfig;
	}

	public void setListIdConfig(List<String> listIdConfig) {
		this.listIdConfig = listIdConfig;
	}

	public List<String> getListIdMarket() {
		return listIdMarket;
	}

	public void setListIdMarket(List<String> listIdMarket) {
		this.listIdMarket = listIdMarket;
	}

	public List<String> getListScreenShotUrl() {
		return listScreenShotUrl;
	}

	public void setListScreenShotUrl(List<String> listScreenShotUrl) {
		this.listScreenShotUrl = listScreenShotUrl;
	}

	public List<String> getListLanguage() {
		return listLanguage;
	}

	public void setListLanguage(List<String> listLanguage) {
		this.listLanguage = listLanguage;
	}

	public List<String> getListCategory() {
		return listCategory;
	}

	public void setListCategory(List<String> listCategory) {
		this.listCategory = listCategory;
	}

	public List<String> getListConfiguration() {
		return listConfiguration;
	}

	public void setListConfiguration(List<String> listConfiguration) {
		this.listConfiguration = listConfiguration;
	}

	public List<String> getListMarket() {
		return listMarket;
	}

	public void setListMarket(List<String> listMarket) {
		this.listMarket = listMarket;
	}

	public List<String> getListAppName() {
		return listAppName;
	}

	public void setListAppName(List<String> listAppName) {
		this.listAppName = listAppName;
	}

	public List<String> getListUrlAppStore() {
		return listUrlAppStore;
	}

	public void setListUrlAppStore(List<String> listUrlAppStore) {
		this.listUrlAppStore = listUrlAppStore;
	}

	public List<String> getListThumbnail() {
		return listThumbnail;
	}

	public void setListThumbnail(List<String> listThumbnail) {
		this.listThumbnail = listThumbnail;
	}

	public List<String> getListDescription() {
		return listDescription;
	}

	public void setListDescription(List<String> listDescription) {
		this.listDescription = listDescription;
	}

	public List<String> getListKeywords() {
		return listKeywords;
	}

	public void setListKeywords(List<String> listKeywords) {
		this.listKeywords = listKeywords;
	}

	public List<String> getListPublished() {
		return listPublished;
	}

	public void setListPublished(List<String> listPublished) {
		this.listPublished = listPublished;
	}

	public List<String> getListFree() {
		return listFree;
	}

	public void setListFree(List<String> listFree) {
		this.listFree = listFree;
	}

	/**
	 * Holds the text of strUrlScreenShot elements, kept apart from the screenShotUrl attribute
	 * list filled at each MoreAppAd start tag.
	 */
	public List<String> getListUrlScreenShot() {
		return listUrlScreenShot;
	}

	public void setListUrlScreenShot(List<String> listUrlScreenShot) {
		this.listUrlScreenShot = listUrlScreenShot;
	}
}
