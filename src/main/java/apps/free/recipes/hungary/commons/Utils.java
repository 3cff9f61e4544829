/*
 * Gathers small helpers: a network check through CommonUtils, a fixed-opacity animation, saving a
 * picture as PNG and deleting a file tree. Each constructor sets only one field, so isOnline needs
 * the context one and getAlphaAnimation the alpha one.
 */
package apps.free.recipes.hungary.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	private Context context;
	private float alpha;

	public Utils(Context context) {
		this.context = context;
	}

	public Utils(float alpha) {
		this.alpha = alpha;
	}

	public boolean isOnline() {
		return new CommonUtils(context).isOnline();
	}

	// Keeps a view at the given opacity
	public AlphaAnimation getAlphaAnimation() {
		// Zero duration with fill-after applies the opacity at once and holds it after the
		// animation ends.
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		return animation;
	}

	public static void saveThumbnail(String folderPath, String fileName, Bitmap bitmap) {
		File folder = new File(folderPath);
		folder.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// Children go first because File.delete fails on a non-empty directory.
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}
}
