/*
 * Checks network state through a held context and formats the current local time as text.
 */
package apps.free.recipes.hungary.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonUtils {
	private Context context;

	public CommonUtils(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False when there is no active network, since getActiveNetworkInfo then returns null.
		return netInfo != null && netInfo.isConnected();
	}

	public static String getSysDateTime() {
		// 24-hour clock with zero-padded fields, in the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(Calendar.getInstance().getTime());
	}
}
