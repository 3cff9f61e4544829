/*
 * Starts a chooser for sending a feedback email from the app. The recipients come from
 * ConstStrings, and the subject is built from the store name and the app's name. The body is a
 * string resource.
 */
package apps.free.recipes.hungary.mailclient;

import android.content.Context;
import android.content.Intent;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.ConstStrings;

public class FeedBackMail {

	Context mycontext;

	/**
	 * The context is used both to read string resources and to start the chooser activity, so it
	 * must be able to start activities.
	 */
	public FeedBackMail(Context context) {
		super();
		this.mycontext = context;
	}


	public void feedbackfunction() {
		String appName = mycontext.getString(R.string.app_name);
		Intent fbemail = new Intent(Intent.ACTION_SEND);
		fbemail.setType("text/html");
		fbemail.putExtra(android.content.Intent.EXTRA_EMAIL,
				ConstStrings.GOAL_MAIL_FEEDBACK);
		// For store name S and app name A, the subject reads "[S][A] - Feedback".
		String subject_text = "[" + ConstStrings.STORE_NAME + "][" + appName
				+ "] - Feedback";
		String content_text = mycontext.getString(R.string.feedback_email_content);
		fbemail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject_text);
		fbemail.putExtra(android.content.Intent.EXTRA_TEXT, content_text);
		// Wrapping the intent in a chooser lets the user pick any app that handles the send
		// action.
		mycontext.startActivity(Intent.createChooser(fbemail, "Send mail..."));
	}
}
