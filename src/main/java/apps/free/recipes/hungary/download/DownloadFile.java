/*
 * Downloads a category's database file and zip of pictures for one row of a shared list, without a
 * dialog, and writes progress into that row. The constructor builds the paths under external
 * storage and creates the folder. doInBackground runs download, which sets isDownloadSuccessfully
 * and isZipFileFound. onPostExecute then starts an Unzip task for the same row, or shows a toast
 * and removes the folder. The row is addressed by its index in MyFoodCommon.listMyFoodObject, so
 * that list must keep its order while the task runs.
 */
package apps.free.recipes.hungary.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.MyFoodObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, Integer, String> {

	private HttpURLConnection urlConnectiondbfile;
	private HttpURLConnection urlConnectionzipfile;
	private String dbLink = "";
	private String zipLink = "";
	private String dbName = "";
	private String zipName = "";
	private String folderName = "";
	public boolean isDownloadSuccessfully = false;
	private boolean isZipFileFound = false;
	/**
	 * Index into MyFoodCommon.listMyFoodObject, passed on to Unzip so that both tasks update the
	 * same row.
	 */
	private int position;
	private MyFoodObject food;

	// Constructors
	public DownloadFile(int _position, MyFoodObject _food,
			String _dbLink, String _zipLink,
			String _dbName, String _zipName,
			String _folderName) {
		this.position = _position;
		food = _food;
		dbLink = _dbLink;
		zipLink = _zipLink;
		dbName = _dbName + ".db";
		zipName = _zipName + ".zip";
		folderName = Environment.getExternalStorageDirectory().toString()
				+ "/Amthuc/Hungary/Data" + "/" + _folderName;
		dbName = folderName + "/" + dbName;
		zipName = folderName + "/" + zipName;
		createFolder(folderName);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			download();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public URL getUrl(String link) {
		URL temp = null;
		try {
			temp = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return temp;
	}

	public boolean download() throws IOException {
		// getFooddb
		urlConnectiondbfile = (HttpURLConnection) getUrl(dbLink)
				.openConnection();
		urlConnectiondbfile.setRequestMethod("GET");
		urlConnectiondbfile.connect();
		File filedb = new File(dbName);
		FileOutputStream fileOutputdb = new FileOutputStream(filedb);
		InputStream inputStreamdb = urlConnectiondbfile.getInputStream();

		// This is -1 when the server gives no length; the zip connection is opened too, so the
		// percentage covers both files.
		long totalSizedb = urlConnectiondbfile.getContentLength();

		// getzipfile
		this.urlConnectionzipfile = (HttpURLConnection) getUrl(zipLink)
				.openConnection();
		urlConnectionzipfile.setRequestMethod("GET");
		urlConnectionzipfile.connect();

		long totalSizezip = urlConnectionzipfile.getContentLength();

		File filezip = new File(zipName);

		long totalsize = totalSizedb + totalSizezip;
		long sizereaded = 0;

		byte[] buffer = new byte[1024];
		int bufferLength = 0;

		boolean equals = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		try {
			if (equals) {
				// Last published percentage; starting at -1 lets the first update go out at 1.
				int temp = -1;
				// download db
				while ((bufferLength = inputStreamdb.read(buffer)) > 0) {
					fileOutputdb.write(buffer, 0, bufferLength);
					sizereaded += bufferLength;
					int value = (int) ((sizereaded * 100) / totalsize);
					// Publishes only jumps of two points or more: after 1, the next update waits
					// for 3, which limits list redraws.
					if (value > temp + 1)
					{
						publishProgress(value);
						temp=value;
					}
				}

				// without a length (-1) the read ends at the end of the file
				if (totalSizedb <= 0 || sizereaded / totalSizedb == 1) {
					fileOutputdb.close();
					FileOutputStream fileOutputzip = new FileOutputStream(
							filezip);
					InputStream inputStreamzip = null;
					try {
						inputStreamzip = urlConnectionzipfile
								.getInputStream();
					} catch (IOException e) {
						fileOutputzip.close();
						isDownloadSuccessfully = true;
						isZipFileFound = false;
						return false;
					}

					// download zip
					while ((bufferLength = inputStreamzip.read(buffer)) > 0) {
						fileOutputzip.write(buffer, 0, bufferLength);
						sizereaded += bufferLength;
						int value = (int) ((sizereaded * 100) / totalsize);
						if (value > temp + 1) {
							publishProgress(value);
							temp = value;
						}
					}
					inputStreamzip.close();
					// Unknown lengths are taken as complete; otherwise the bytes read must match
					// the combined size, e.g. 1000000 of 1000000.
					if (totalSizedb <= 0 || totalSizezip <= 0 || sizereaded / totalsize == 1) {
						fileOutputzip.close();
						isDownloadSuccessfully = true;
						isZipFileFound = true;
					} else {
						fileOutputzip.close();
						isDownloadSuccessfully = false;
						isZipFileFound = false;
					}
				} else {
					isDownloadSuccessfully = false;
				}

			}
		} catch (Exception e) {
			isDownloadSuccessfully = false;
			isZipFileFound = false;
		} finally {
			fileOutputdb.close();
			inputStreamdb.close();
			urlConnectiondbfile.disconnect();
			urlConnectionzipfile.disconnect();
		}

		// doInBackground ignores this value; the two fields carry the outcome to onPostExecute.
		return false;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread, so the shared list and adapter are updated from the same thread
		// that draws them.
		MyFoodObject foodProcess = MyFoodCommon.listMyFoodObject.get(position);
		foodProcess.progressValue = values[0];
		MyFoodCommon.listMyFoodObject.set(position, foodProcess);
		MyFoodCommon.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(String result) {

		if (isDownloadSuccessfully) {

			// A success without a zip ends here, with the row left at its last published progress.
			if (isZipFileFound) {
				Unzip uf = new Unzip(zipName, folderName, position);
				uf.execute("");
			}
		} else {
			Toast.makeText(App.getContext(), "Download failed!",
					Toast.LENGTH_SHORT).show();
			// A failed download keeps nothing: the whole category folder is removed.
			deleteFolder(folderName);
		}
	}

	private void createFolder(String path) {
		File dir = new File(path);

		// File.delete removes only an empty directory, so existing files stay and mkdirs leaves
		// the folder in place.
		if (dir.exists()) {
			dir.delete();
		}
		dir.mkdirs();
	}

	private void deleteFolder(String path) {
		File dir = new File(path);
		deleteRecursive(dir);
	}

	private void deleteRecursive(File f) {
		if (f.isDirectory()) {
			for (File temp : f.listFiles()) {
				deleteRecursive(temp);
			}
		}
		f.delete();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
