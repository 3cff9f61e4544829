/*
 * Starts a chooser for sharing the app by email. The subject and body come from string resources,
 * and a store link to the app is appended as HTML.
 */
package apps.free.recipes.hungary.mailclient;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import apps.free.recipes.hungary.R;

public class ShareMailApp {

	Context mycontext;

	public ShareMailApp(Context context) {
		super();
		this.mycontext = context;
	}

	public void sharemailfunction() {
		Intent fbemail = new Intent(Intent.ACTION_SEND);
		fbemail.setType("text/html");
		// An empty recipient array leaves the address field for the user to fill in.
		String[] reciver = new String[] {};
		fbemail.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		String subject_text = mycontext.getString(R.string.share_email_subject);
		String content_text = mycontext.getString(R.string.share_email_content);
		fbemail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject_text);
		// Html.fromHtml turns the markup into styled text. The resource text is followed by two
		// line breaks and an anchor whose link and label are both the app's store URL.
		fbemail.putExtra(
				android.content.Intent.EXTRA_TEXT,
				Html.fromHtml("<html>"
						+ content_text
						+ "<br><br><a href= \"https://market.android.com/details?id=apps.free.recipes.hungary\">https://market.android.com/details?id=apps.free.recipes.hungary</a></html>"));
		mycontext.startActivity(Intent.createChooser(fbemail, "Send mail..."));
	}

}
