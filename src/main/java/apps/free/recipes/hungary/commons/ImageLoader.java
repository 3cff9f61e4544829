/*
 * Fetches pictures from URLs on a shared pool of three threads, keeps each decoded picture in a
 * per-instance map keyed by URL, and hands results to the main thread for display. DisplayImage
 * runs getBitmap on the pool, then posts to the main looper, which sets the picture only when the
 * view's tag still equals that URL, so a recycled view now showing another URL keeps its own
 * picture.
 */
package apps.free.recipes.hungary.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	// Reads the picture at the given place; null if it can't be read
	protected Bitmap load(String url) throws IOException {
		InputStream is = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	public Bitmap getBitmap(String url) {
		// Only successful loads are cached; a URL that failed or didn't decode is fetched again on
		// the next call.
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			try {
				bitmap = load(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	// Loads off the main thread; sets the picture if the view still shows that url
	public void DisplayImage(final String url, Activity activity, final ImageView imageView) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
