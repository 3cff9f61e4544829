/*
 * Builds a multi-item send intent for sharing one recipe. The recipe name is the subject, the HTML
 * content is the body, and each illustration path becomes a file attachment. The thumbnail path is
 * stored but never read here.
 */
package apps.free.recipes.hungary.mailclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;
import java.util.ArrayList;

public class ShareMailRecipe {

	Context myContext;

	private String recipeName;

	private String thumbnailPath;

	private String[] anhminhhoaPaths;

	private String contentOfMail = "";

	/**
	 * Leaves the name and paths null and the content empty, so sharing from this constructor sends
	 * a null subject, no attachments and an empty body.
	 */
	public ShareMailRecipe(Context _context) {
		myContext = _context;
	}

	public ShareMailRecipe(Context _context, String _recipeName,
			String _content, String _thumbnailPath, String[] _anhminhhoaPaths) {
		this.myContext = _context;
		this.recipeName = _recipeName;
		this.contentOfMail = _content;
		this.thumbnailPath = _thumbnailPath;
		this.anhminhhoaPaths = _anhminhhoaPaths;

	}

	public void shareMailFunction() {

		// ACTION_SEND_MULTIPLE is used because EXTRA_STREAM carries a list of URIs rather than a
		// single one.
		Intent fbemail = new Intent(Intent.ACTION_SEND_MULTIPLE);
		fbemail.setType("text/html");
		String[] reciver = new String[] {};
		fbemail.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		String fbsubject = this.recipeName;
		fbemail.putExtra(android.content.Intent.EXTRA_SUBJECT, fbsubject);

		// With null or empty paths, EXTRA_STREAM is never set and the mail goes out without
		// attachments.
		if (anhminhhoaPaths != null && anhminhhoaPaths.length > 0) {
			ArrayList<Uri> uris = new ArrayList<Uri>();

			for (int i = 0; i < anhminhhoaPaths.length; i++) {
				File imgFile = new File(anhminhhoaPaths[i]);
				// Each path becomes a file URI without checking that the file exists. After the
				// loop the extra holds one URI per path, in array order.
				Uri myUri = Uri.fromFile(imgFile);
				uris.add(myUri);

				fbemail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
		}

		// The stored content is parsed as HTML, so tags in it become formatting.
		fbemail.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(this.contentOfMail));

		myContext.startActivity(Intent.createChooser(fbemail, "Send mail..."));
	}
}
