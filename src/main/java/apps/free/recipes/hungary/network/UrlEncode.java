package apps.free.recipes.hungary.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncode {
	// Percent-encodes a name or key for a URL (UTF-8, spaces as %20)
	public static String encodeUrl(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
