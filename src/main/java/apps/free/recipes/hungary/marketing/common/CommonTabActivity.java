/*
 * Tab-host version of the same foreground tracking. It sets the shared static AdsPopupCommon flag
 * to true on resume and false on pause.
 */
package apps.free.recipes.hungary.marketing.common;

import android.app.TabActivity;
import android.util.Log;

public class CommonTabActivity extends TabActivity {

	@Override
	protected void onResume() {
		super.onResume();
		AdsPopupCommon.isAppOnForeGround = true;
		Log.d("status", "isAppOnForeGround = "
				+ String.valueOf(AdsPopupCommon.isAppOnForeGround));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This writes the same static field as the plain activity base, so both kinds of screen
		// update a single shared flag.
		AdsPopupCommon.isAppOnForeGround = false;
		Log.d("status", "isAppOnForeGround = "
				+ String.valueOf(AdsPopupCommon.isAppOnForeGround));
	}
}
