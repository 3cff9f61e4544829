/*
 * Base activity that keeps the shared static foreground flag in AdsPopupCommon up to date.
 * onResume sets it true and onPause sets it false.
 */
package apps.free.recipes.hungary.marketing.common;

import android.app.Activity;
import android.util.Log;

public class CommonActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// When moving between two such activities, Android runs the old onPause before the new
		// onResume, so the flag ends up true.
		AdsPopupCommon.isAppOnForeGround = true;

		Log.d("status","isAppOnForeGround = "+String.valueOf(AdsPopupCommon.isAppOnForeGround));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdsPopupCommon.isAppOnForeGround = false;

		Log.d("status","isAppOnForeGround = "+String.valueOf(AdsPopupCommon.isAppOnForeGround));
	}

}
