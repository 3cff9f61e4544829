/*
 * Lets the user rate a category and post a comment with a GET request built from the category id,
 * the encoded text and the rating. The request runs on a worker thread while a progress dialog
 * shows; the thread reports success or failure to a main-thread Handler, which dismisses the
 * dialog and either closes the screen with a toast or shows an error alert.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.marketing.common.CommonActivity;
import apps.free.recipes.hungary.network.UrlEncode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Posts a comment with a rating on a category
public class PostComment extends CommonActivity {
	public final int FINISH = 1;
	public final int FAILURE = 0;

	private String categoryId;
	private EditText etComment;
	private RatingBar ratingBar;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcoment);

		categoryId = getIntent().getExtras().getString("Id");
		etComment = (EditText) findViewById(R.id.postcomment_edittext);
		ratingBar = (RatingBar) findViewById(R.id.postcomment_ratingbar);
		Button btnPost = (Button) findViewById(R.id.postcomment_screen_title_post_button);
		btnPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = etComment.getText().toString().trim();
				// Text is trimmed first, so whitespace alone counts as empty and nothing is sent.
				if (content.length() == 0) {
					App.showToast("Please write a comment.");
					return;
				}
				// The star rating is cut to an int, so 3.5 stars send 3.
				postComment(content, (int) ratingBar.getRating());
			}
		});
	}

	public void postComment(String content, int rating) {
		final String urlPostComment = "http://recipes-service.example/wsk.asmx/PostComment?idCategory="
				+ categoryId + "&content=" + UrlEncode.encodeUrl(content) + "&rating=" + rating
				+ "&user=YOUR_USER&pass=YOUR_PASSWORD";
		pd = ProgressDialog.show(this, "", "Please wait for few seconds...", true);
		new Thread() {
			@Override
			public void run() {
				try {
					// The answer is opened and closed unread: any request whose stream opens
					// counts as posted.
					InputStream is = new URL(urlPostComment).openStream();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				}
				hRefresh.sendEmptyMessage(FINISH);
			}
		}.start();
	}

	Handler hRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd is set in postComment before the thread starts, so it exists when either message
			// arrives.
			pd.dismiss();
			switch (msg.what) {
			case FAILURE:
				new AlertDialog.Builder(PostComment.this).setTitle("Information")
						.setIcon(R.drawable.indicator_input_error)
						.setMessage("Server does not response.")
						.setNegativeButton("OK", null).show();
				break;
			case FINISH:
				App.showToast("Your comment has been posted.");
				finish();
				break;
			}
		}
	};
}
