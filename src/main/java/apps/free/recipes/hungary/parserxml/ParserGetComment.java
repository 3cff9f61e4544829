/*
 * Collects the text of each Content, Rating and CreatAt element into three lists, in document
 * order, for the comment list. Text gathers in one buffer that every element start and end clears,
 * so only the text just before an end tag is kept.
 */
package apps.free.recipes.hungary.parserxml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserGetComment extends DefaultHandler {

	private final String Content = "Content";
	private final String Rating = "Rating";
	private final String CreatAt = "CreatAt";

	public List<String> ListContent = new ArrayList<String>();
	public List<String> ListRating = new ArrayList<String>();
	public List<String> ListCreatAt = new ArrayList<String>();
	private StringBuilder builder = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		builder.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(Content)) {
			ListContent.add(builder.toString());
		}
		if (localName.equals(Rating)) {
			ListRating.add(builder.toString());
		}
		if (localName.equals(CreatAt)) {
			ListCreatAt.add(builder.toString());
		}
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so they are appended rather than
		// set.
		builder.append(ch, start, length);
	}
}
