/*
 * Extracts the picture zip fetched by DownLoadAllFile into its category folder behind a modal
 * progress dialog, then tells the SampleActivity to refresh or to report failure. doInBackground
 * calls doUnZip, which clears unzipping on an IOException. onPostExecute closes the dialog and
 * chooses updateScreen or unsuccessdownload from that flag.
 */
package apps.free.recipes.hungary.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;

import apps.free.recipes.hungary.screen.SampleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipFile extends AsyncTask<String, Integer, String>
{

	private ProgressDialog progressDialogDownload;
	private String namezip = "";
	private String namefolder = "";
	/**
	 * Set false only by an IOException in doUnZip; the entry loop also stops once it is false.
	 */
	private boolean unzipping = true;
	SampleActivity sample;

	public UnzipFile(SampleActivity _sample, Activity activity,
			String _namezip, String _namefolder) {
		sample = _sample;
		namefolder = _namefolder;
		Log.v("D1", namefolder);
		namezip = _namezip;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			doUnZip(namezip);
		} catch (IOException e) {
			unzipping = false;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		//code run on pre execute
		progressDialogDownload = new ProgressDialog(sample);
		progressDialogDownload.setTitle("UnZip");
		progressDialogDownload
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialogDownload
				.setMessage(Html
						.fromHtml("<br> <font color=#ecebeb size='2'> Please wait while Unzip data.Do not turn off while Unzip!  </font>"));
		// The back key cannot close the dialog.
		progressDialogDownload.setCancelable(false);

		// The handler is empty; as with any AlertDialog button, pressing Hide just closes the
		// dialog while extraction goes on.
		progressDialogDownload.setButton("Hide",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		progressDialogDownload.show();
	}

	public void onProgressUpdate(Integer... changed) {
		progressDialogDownload.setProgress(changed[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialogDownload.dismiss();
		// Fails only if extraction threw; entries skipped by the folder check do not count as
		// failure.
		if (unzipping) {
			sample.updateScreen();
		} else {
			sample.unsuccessdownload();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	public void createFolder(String path) {
		File dir = new File(path);

		if (dir.exists()) {
			dir.delete();
		}
		dir.mkdirs();
	}

	public String getparentfolder(String path) {
		int slashIndex = path.lastIndexOf('/');
		return path.substring(0, slashIndex);
	}

	public String getnamefile(String path) {
		int slashIndex = path.lastIndexOf('/');
		return path.substring(slashIndex + 1, path.length());
	}

	// Rejects entry names that would resolve outside the target folder
	private boolean isInsideFolder(String entryName) throws IOException {
		// The trailing separator keeps a sibling folder with a longer name from matching; an entry
		// "../other/x.png" resolves outside and is skipped.
		String folderPath = new File(namefolder).getCanonicalPath() + File.separator;
		return new File(namefolder, entryName).getCanonicalPath().startsWith(folderPath);
	}

	public void doUnZip(String filename) throws IOException {
		ZipFile zf = new ZipFile(filename);
		// With zero entries the loop never runs, so the percentage never divides by zero.
		int numberofzip = zf.size();
		int filereaded = 0;
		for (Enumeration<?> e = zf.entries(); e.hasMoreElements()
				&& unzipping == true;) {
			ZipEntry ze = (ZipEntry) e.nextElement();
			String namesave = ze.getName();
			// Directory entries and rejected names are not written, but they still advance the
			// count.
			if (!ze.isDirectory() && isInsideFolder(namesave)) {
				Log.v("URL", namefolder + "/" + namesave);
				FileOutputStream fos = new FileOutputStream(namefolder + "/"
						+ namesave);
				InputStream is = zf.getInputStream(ze);

				byte[] buf = new byte[1024];
				for (;;) {
					int len = is.read(buf);
					if (len <= 0) {
						break;
					}
					fos.write(buf, 0, len);
				}
				fos.close();
				is.close();
				
			}
			filereaded++;
			// Published after every entry: 4 entries give 25, 50, 75 and 100.
			publishProgress((int) ((100 * filereaded) / numberofzip));

		}
		zf.close();
	}

	public void deleteFolder(String path) {
		File dir = new File(path);
		deleteRecursive(dir);
	}

	public void deleteRecursive(File f) {
		// Children are deleted first, because File.delete refuses a non-empty directory.
		if (f.isDirectory()) {
			for (File temp : f.listFiles()) {
				deleteRecursive(temp);
			}
		}

		f.delete();
	}
}
