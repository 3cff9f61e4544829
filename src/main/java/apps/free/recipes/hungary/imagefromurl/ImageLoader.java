package apps.free.recipes.hungary.imagefromurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageLoader extends apps.free.recipes.hungary.commons.ImageLoader {
	private int sampleSize = 1;

	public ImageLoader(Context context) {
		super(context);
	}

	// Reads a picture on storage
	@Override
	protected Bitmap load(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	// Shows stubResId until the picture at path, scaled down by sampleSize, is read
	public void DisplayImage(String path, int stubResId, ImageView imageView, int sampleSize) {
		this.sampleSize = sampleSize;
		imageView.setImageResource(stubResId);
		imageView.setTag(path);
		DisplayImage(path, null, imageView);
	}
}
