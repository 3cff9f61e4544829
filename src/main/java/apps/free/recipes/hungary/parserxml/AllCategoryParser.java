/*
 * Collects category records from an XML feed into the public lists, one list per child element,
 * using SAX callbacks. startElement records the Id attribute of each Category and starts a fresh
 * text buffer, characters appends text while an element is open, and endElement copies the
 * buffered text into the list named by the closing tag. Thumbnail, ImagesPath and DataPath values
 * are rebuilt as URLs before being stored. The lists line up by index only if each Category
 * carries every child exactly once.
 */
package apps.free.recipes.hungary.parserxml;

import apps.free.recipes.hungary.network.UrlEncode;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AllCategoryParser extends DefaultHandler {

	private final String Category;
	private final String Id;
	private final String Title;
	private final String Thumbnail;
	private final String Description;
	private final String NumberMonAn;

	private final String Rating;
        
        private final String ImagesPath;
        private final String DataPath;
        public List<String> ListImagepath; 
        public List<String> ListDatapath; 
        
	public List<String> ListId;
	public List<String> ListTitle;
	public List<String> ListThumbnail;
	public List<String> ListDescription;
	public List<String> ListRating;
	public List<String> ListNumberMonAn;
	/**
	 * True from any start tag until the next end tag, so text between a closing tag and the next
	 * opening tag, such as whitespace between siblings, is never buffered.
	 */
	private Boolean currentElement;
	private StringBuilder builder;

	public AllCategoryParser() {
		super();

		Category = "Category";
		Id = "Id";
		Title = "Title";
		Thumbnail = "Thumbnail";
		Description = "Description";
		NumberMonAn = "NumberMonAn";
		Rating = "Rating";
                ImagesPath="ImagesPath";
                DataPath="DataPath";
               
		ListId = new ArrayList<String>();
		ListTitle = new ArrayList<String>();
		ListThumbnail = new ArrayList<String>();
		ListDescription = new ArrayList<String>();
		ListRating = new ArrayList<String>();
                ListImagepath= new ArrayList<String>();
                ListDatapath= new ArrayList<String>();
		ListNumberMonAn = new ArrayList<String>();

		currentElement = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals(Category)) {
			// Attributes.getValue returns null when Id is missing, so ListId can hold nulls.
			ListId.add(attributes.getValue(Id));
		}

		// A new buffer per start tag means a parent's text that comes before a nested child is
		// dropped.
		builder = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
                throws SAXException {
		if (localName.equals(Title)) {
			ListTitle.add(builder.toString());
		}
		if (localName.equals(Thumbnail)) {
                    String temp = builder.toString();													
                    // The value is split at the last slash: for "dir a/b c.jpg" the name "b c.jpg"
                    // goes through UrlEncode.encodeUrl and the prefix becomes "dir%20a/"; with no
                    // slash the index is -1, the whole value is encoded and the prefix is empty.
                    int slashIndex = temp.lastIndexOf('/');
                    
                    String url = temp.substring(slashIndex + 1);
                    url = UrlEncode.encodeUrl(url);
                    String link = temp.substring(0, slashIndex + 1)
				.replaceAll(" ", "%20");

		temp = link + url;
		ListThumbnail.add(temp);
		}
		
                if (localName.equals(Description)) {
			ListDescription.add(builder.toString());
		}
		if (localName.equals(Rating)) {
			ListRating.add(builder.toString());
		}
                
                if (localName.equals(ImagesPath)) {
                    String temp = builder.toString();													
                    int slashIndex = temp.lastIndexOf('/');

                    String url = temp.substring(slashIndex + 1);
                    url = UrlEncode.encodeUrl(url);
                    String link = temp.substring(0, slashIndex + 1)
				.replaceAll(" ", "%20");

		temp = link + url;
		ListImagepath.add(temp);
            
                }
                
                if (localName.equals(DataPath)) {
                    
                    String temp = builder.toString();													
                    int slashIndex = temp.lastIndexOf('/');
                         String url = temp.substring(slashIndex + 1);
                    url = UrlEncode.encodeUrl(url);
                  String link = temp.substring(0, slashIndex + 1)
				.replaceAll(" ", "%20");

		temp = link + url;
		
		ListDatapath.add(temp);
                }
                
                if (localName.equals(NumberMonAn)) {
			ListNumberMonAn.add(builder.toString());
		}

		currentElement = false;
		// Clears the text so an end tag that follows with no new start tag adds no stale content.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
                throws SAXException {
		if (currentElement) {
                    // Appends rather than replaces because the parser may deliver one text node in
                    // several chunks.
                    builder.append(ch, start, length);
		}
	}
}
