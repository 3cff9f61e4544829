/*
 * Keeps the application context in a static field set in onCreate, so getContext and showToast
 * work from anywhere once the application has started.
 */
package apps.free.recipes.hungary.commons;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
