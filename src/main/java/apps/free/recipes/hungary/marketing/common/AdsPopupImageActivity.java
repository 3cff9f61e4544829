/*
 * Shows the current ad's image full screen, reading the shared static ad
 * AdsPopupCommon.mAdsPopupObj. The image is loaded from the same path AdsPopupDownloadImage writes
 * to. The close button appears after three seconds and back is swallowed, so the user waits before
 * leaving. Tapping the image records a click and opens the ad link; both exits finish this
 * activity and, when the popup was raised on leaving the home screen, also finish that activity.
 * An impression is recorded on each onCreate.
 */
package apps.free.recipes.hungary.marketing.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.imagefromurl.ImageLoader;

public class AdsPopupImageActivity extends Activity {

	private AdsPopupCommon adsPopupCommon;
	private ImageLoader mImageLoader;
	private Button btnClose;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_ads_image);
		adsPopupCommon = new AdsPopupCommon(AdsPopupImageActivity.this);
		mImageLoader = new ImageLoader(this);

		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setVisibility(View.INVISIBLE);

		image = (ImageView) findViewById(R.id.promotion_image);
		// Must match the download path: last segment of mediaURL inside AdsPopup/<adsId>.
		String mediaName = AdsPopupCommon.mAdsPopupObj.mediaURL
				.substring(AdsPopupCommon.mAdsPopupObj.mediaURL.lastIndexOf("/") + 1);
		String mediaFolder = Environment.getExternalStorageDirectory()
				.toString() + "/Amthuc/Hungary" + "/AdsPopup/"
				+ AdsPopupCommon.mAdsPopupObj.adsId;

		mImageLoader.DisplayImage(mediaFolder + "/" + mediaName,
				R.color.black, image, 1);

		// Runs 3000 ms; the 1000 ms ticks do nothing, and only onFinish reveals the button.
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				btnClose.setVisibility(View.VISIBLE);
			}
		}.start();

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				if (AdsPopupCommon.isExitFromHomeActivity == true) {
					Log.d("popupads",
							"onDestroyShowPopupAds()/finish()");
					AdsPopupCommon.onDestroyShowPopupAds();
					AdsPopupCommon.activityHome.finish();
				}
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					adsPopupCommon.doUpdateClick();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(AdsPopupCommon.mAdsPopupObj.adsURL)));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(AdsPopupCommon.mAdsPopupObj.adsURL.replace(
									"market://details?id=", AdsPopupCommon.STORE_LINK))));
				}
				finish();
				if (AdsPopupCommon.isExitFromHomeActivity == true) {
					Log.d("popupads",
							"onDestroyShowPopupAds()/finish()");
					AdsPopupCommon.onDestroyShowPopupAds();
					AdsPopupCommon.activityHome.finish();
				}

			}
		});

		adsPopupCommon.doInsertImpression();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches Activity's default handling, so the popup stays until the close
		// button or the image is tapped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
