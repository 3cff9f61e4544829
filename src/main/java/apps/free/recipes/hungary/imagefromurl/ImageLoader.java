package apps.free.recipes.hungary.imagefromurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader extends apps.free.recipes.hungary.commons.ImageLoader {
	// Each path's own scale, as the loads run on other threads
	private final Map<String, Integer> sampleSizes = Collections.synchronizedMap(new HashMap<String, Integer>());

	public ImageLoader(Context context) {
		super(context);
	}

	// Reads a picture on storage
	@Override
	protected Bitmap load(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A path must have been given a scale by the four-argument DisplayImage first; for any
		// other path get gives null, and unboxing it throws.
		options.inSampleSize = sampleSizes.get(path);
		return BitmapFactory.decodeFile(path, options);
	}

	// Shows stubResId until the picture at path, scaled down by sampleSize, is read
	public void DisplayImage(String path, int stubResId, ImageView imageView, int sampleSize) {
		// Stored before the load starts, because load reads the scale by path. A later call for
		// the same path replaces it.
		sampleSizes.put(path, sampleSize);
		imageView.setImageResource(stubResId);
		imageView.setTag(path);
		DisplayImage(path, null, imageView);
	}
}
