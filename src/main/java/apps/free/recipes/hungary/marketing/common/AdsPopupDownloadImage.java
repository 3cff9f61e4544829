/*
 * Downloads one ad image into a per-ad folder under the external storage AdsPopup folder and
 * records in isSuccessful whether the whole body arrived. The constructor derives the file name
 * from the last URL segment, checks that the ad folder resolves inside the base folder and
 * recreates it. Running the task calls download on a background thread; onPostExecute then logs
 * the outcome and, on failure, deletes the ad folder so no partial image is left behind.
 */
package apps.free.recipes.hungary.marketing.common;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdsPopupDownloadImage extends AsyncTask<String, Integer, String> {

	private HttpURLConnection httpURLConnection;
	private String imageName = "";
	private String folderName = "";
	private String mediaURL = "";
	private boolean isFolderValid = false;
	public boolean isSuccessful = false;

	public AdsPopupDownloadImage(String url, String adsID) {
		mediaURL = url;
		if (mediaURL.length() > 10) {
			imageName = mediaURL.substring(mediaURL.lastIndexOf("/") + 1);
		}

		String baseFolder = Environment.getExternalStorageDirectory().toString()
				+ "/Amthuc/Hungary" + "/AdsPopup";
		folderName = baseFolder + "/" + adsID;

		// An adsID such as "../x" resolves outside the base folder, leaving isFolderValid false,
		// so no folder is created and nothing is downloaded.
		isFolderValid = isWithin(new File(baseFolder), new File(folderName));
		if (isFolderValid) {
			createFolder(folderName);
		}
	}

	/**
	 * Canonical paths resolve ".." segments; adding the separator stops a sibling such as
	 * "/AdsPopupX" from matching base "/AdsPopup". An IOException counts as outside.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Prints the stack trace and returns null for a malformed link.
	 */
	public URL getUrl(String link) {
		URL temp = null;
		try {
			temp = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return temp;
	}

	public void download() throws IOException {
		if (isFolderValid && mediaURL.length() > 10) {
			File f = new File(folderName + "/" + imageName);
			// Also rejects image names that would resolve outside the ad folder.
			if (!isWithin(new File(folderName), f)) {
				return;
			}

			URL url = getUrl(mediaURL);
			if (url == null) {
				return;
			}
			this.httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.connect();
			FileOutputStream fileOutputStream = new FileOutputStream(f);
			InputStream inputStream = httpURLConnection.getInputStream();

			// getContentLength gives -1 when the length is unknown; the copy loop is then skipped
			// and isSuccessful stays false.
			long totalSize = httpURLConnection.getContentLength();
			long sizereaded = 0;
			int len = 0;
			byte[] buffer = new byte[1024];

			String state = Environment.getExternalStorageState();

			/*
			 * Kiem tra xem duong dan chua anh co the ghi duoc khong va kich
			 * thuoc cua file anh.
			 */
			if ((state.equals(Environment.MEDIA_MOUNTED)) && (totalSize > 0)) {
				boolean isLoaded = true;
				try {
					while ((len = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, len);

						sizereaded = sizereaded + len;
					}
				} catch (Exception e) {
					isLoaded = false;
				}

				// Integer division yields 1 only when the bytes read are at least totalSize and
				// below twice it: 1500/1500 is 1, 1499/1500 is 0.
				if (isLoaded && (sizereaded / totalSize == 1)) {
					fileOutputStream.close();

					isSuccessful = true;
					
				} else {
					isSuccessful = false;
				}
			}
			fileOutputStream.close();
			inputStream.close();
			httpURLConnection.disconnect();
		}
	}

	@Override
	protected String doInBackground(String... url) {
		try {
			download();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isSuccessful) {
			Log.d("download", "Success: " + folderName + "/" + imageName);
		} else {
			Log.d("download", "Failure: " + folderName + "/" + imageName);
			if (isFolderValid) {
				deleteFolder(folderName);
			}
		}
	}

	/**
	 * File.delete removes only an empty directory, so an existing folder with files survives;
	 * mkdirs then makes sure it exists.
	 */
	public void createFolder(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			dir.delete();
		}
		dir.mkdirs();
	}

	public void deleteFolder(String path) {
		File dir = new File(path);
		deleteRecursive(dir);
	}

	/**
	 * Children go first because a directory can only be deleted once empty.
	 */
	public void deleteRecursive(File f) {
		if (f.isDirectory()) {
			for (File temp : f.listFiles()) {
				deleteRecursive(temp);
			}
		}
		f.delete();
	}

}
