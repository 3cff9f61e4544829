/*
 * Records the Message attribute of the last Result element seen; message stays empty if none
 * appears, and becomes null if a Result lacks the attribute.
 */
package apps.free.recipes.hungary.marketing.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Reads the ads service's answer to an impression or a click
public class AdsPopupCommonParser extends DefaultHandler {
	private final String Result = "Result";
	private final String Message = "Message";

	public String message = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(Result)) {
			message = attributes.getValue(Message);
		}
	}
}
