/*
 * Downloads a category's database file and then its zip of pictures into a fresh folder on
 * external storage, shows a cancellable progress dialog, and reports the outcome to the
 * SampleActivity. The constructor builds the two target paths and creates the folder.
 * doInBackground runs download, which sets download_successfull and zipfileFound. onPostExecute
 * reads those flags to start an UnzipFile task when a zip arrived and to call addFood or
 * unsuccessdownload. The Cancel button and the copy loops share the downloading flag, so
 * cancelling stops the copy after the current 1024-byte chunk.
 */
package apps.free.recipes.hungary.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;

import apps.free.recipes.hungary.screen.SampleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadAllFile extends AsyncTask<String, Integer, String>
{
	private HttpURLConnection urlConnectiondbfile;
	private HttpURLConnection urlConnectionzipfile;
	private String dbLink="";
	private String zipLink="";
	private String dbName="";
	private String zipName="";
	private String folderName="";
	private ProgressDialog progressDialogdowload;
	private Context mContext; 
	/**
	 * Cleared by the Cancel button on the UI thread and read by the copy loops on the worker
	 * thread; no code here sets it back to true.
	 */
	private boolean downloading=true;
	public boolean download_successfull=false;
	SampleActivity sample;
	private Activity  parentActivity;
	/**
	 * Set only when the zip body was read in full; onPostExecute starts extraction only then.
	 */
	private boolean zipfileFound=false;
	//Constructors
	public DownLoadAllFile(SampleActivity _sample,Activity  activity,String _dbLink,String _zipLink,String _dbName,String _zipName,String _folderName)
	{
		this.mContext = _sample;
		this.sample=_sample;
		dbLink=_dbLink;
		zipLink=_zipLink;
		dbName=_dbName+".db";
		zipName=_zipName+".zip";
		// For example, folder name "Soups" gives <external storage>/Amthuc/Hungary/Data/Soups, and
		// dbName and zipName below become files inside it.
		folderName = Environment.getExternalStorageDirectory().toString()+"/Amthuc/Hungary/Data"+"/"+_folderName;
		createFolder(folderName);
		dbName=folderName+"/"+dbName;	
		zipName=folderName+"/"+zipName;	
		parentActivity=activity;
	}
	public URL getUrl(String link)
	{
		// Stays null for a malformed link; the exception is only printed.
		URL temp=null;
		try {
			temp = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}		
		return temp;
	}
	
	public boolean download() throws IOException
	{
		urlConnectiondbfile = (HttpURLConnection) getUrl(dbLink).openConnection();
		urlConnectiondbfile.setRequestMethod("GET");
		urlConnectiondbfile.connect();
		File  filedb =new File(dbName);
		FileOutputStream fileOutputdb = new FileOutputStream(filedb);
		InputStream inputStreamdb = urlConnectiondbfile.getInputStream();
	
		// getContentLength gives -1 when the server sends no length; both connections are opened
		// before any byte is copied, so the combined size is known for the percentage.
		long totalSizedb=urlConnectiondbfile.getContentLength();
		
		//getzipfile
		
		this.urlConnectionzipfile = (HttpURLConnection) getUrl(zipLink).openConnection();
		urlConnectionzipfile.setRequestMethod("GET");
		urlConnectionzipfile.connect();
		
		long totalSizezip=urlConnectionzipfile.getContentLength();	
		
		File filezip=new File(zipName);
		
		// Progress spans both files: with a 300000-byte db and a 700000-byte zip, 150000 bytes
		// read gives 15, and the zip finishes at 100.
		long totalsize=totalSizedb+totalSizezip;
		long sizereaded=0;

		byte[] buffer = new byte[1024];
		int bufferLength = 0; 
		
		boolean equals=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try
		{
			if (equals)
			{
				// Ends on end of stream, or after the chunk during which Cancel cleared
				// downloading.
				while ((bufferLength = inputStreamdb.read(buffer)) > 0&& downloading) 
				{
					fileOutputdb.write(buffer, 0, bufferLength);
					sizereaded+=bufferLength;
					publishProgress((int) ((sizereaded * 100) / totalsize));
				}
				if (downloading==false)
				{
					fileOutputdb.close();	
					download_successfull=false;
					return false;
				}
						
				// without a length (-1) the read ends at the end of the file
				if (totalSizedb<=0 || sizereaded/totalSizedb==1)
				{
					fileOutputdb.close();	
					FileOutputStream fileOutputzip = new FileOutputStream(filezip);
					InputStream inputStreamzip=null;
					try
					{
						// getInputStream throws for an unreachable zip or an HTTP error status;
						// that case still counts as success, with the db kept and nothing to
						// extract.
						inputStreamzip= urlConnectionzipfile.getInputStream();
					}
					catch(IOException e)
					{
						fileOutputzip.close();
						download_successfull=true;
						zipfileFound=false;	
						return false;
					}				
				
					while ((bufferLength = inputStreamzip.read(buffer)) > 0&& downloading) 
					{
						fileOutputzip.write(buffer, 0, bufferLength);
						sizereaded+=bufferLength;
						publishProgress((int) ((sizereaded * 100) / totalsize));
					}
					inputStreamzip.close();
					if (downloading==false)
					{
						fileOutputzip.close();
						download_successfull=false;
						zipfileFound=false;	
						return false;
					}						
					// Unknown lengths are taken as complete; otherwise the combined count must
					// match the combined total, e.g. 1000000 of 1000000.
					if (totalSizedb<=0 || totalSizezip<=0 || sizereaded/totalsize==1)
					{
						fileOutputzip.close();
						download_successfull=true;
						zipfileFound=true;	
					}
					else
					{
						fileOutputzip.close();
						download_successfull=false;
						zipfileFound=false;	
					}
				}
				else
				{
					download_successfull=false;
				}
			
			}
		}
		catch (Exception e)
		{
			// Any other exception during the copy ends as a failed download with no extraction.
			download_successfull=false;
			zipfileFound=false;
		}
		finally
		{
			fileOutputdb.close();
			inputStreamdb.close();
			urlConnectiondbfile.disconnect();
			urlConnectionzipfile.disconnect();
		}
		
		// doInBackground ignores this value; the two flags carry the outcome to onPostExecute.
		return false    ;	
	}

	@Override
	protected String doInBackground(String... url)
	{
		try {
			download();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return null;		
	}

	@Override
	protected void onPreExecute() 
    {
		//code run on pre execute
		progressDialogdowload = new ProgressDialog(mContext);
		progressDialogdowload.setTitle("Downloading...");
		progressDialogdowload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialogdowload.setMessage(Html.fromHtml("<br> <font color=#ecebeb size='2'> Please wait while download data.Do not turn off while downloading!  </font>"));		
		progressDialogdowload.setCancelable(false);	
		progressDialogdowload.setButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Stops both loops and removes the category folder; the worker then returns with
				// download_successfull false.
				downloading = false;
				deleteFolder(folderName);
				
			}
		});			
		progressDialogdowload.show();   
    }
	
	public void onProgressUpdate(Integer... changed) {
		progressDialogdowload.setProgress(changed[0]);
    }
	
	@Override
	protected void onPostExecute(String result)
	{
		progressDialogdowload.dismiss();  
		
		// Extraction is started before the activity callback, so addFood runs while UnzipFile is
		// still working.
		if (zipfileFound)
		{
			UnzipFile uf=new UnzipFile(sample,parentActivity,zipName,folderName);
			uf.execute("");
		}
		
		if(download_successfull)
		{
			sample.addFood();
		}
		else
		{
			sample.unsuccessdownload();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        			download_successfull=false;
	        }
	        return true;
	 }
	 
	public void createFolder(String path) 
	 {
		// File.delete removes only an empty directory, so an existing folder that holds files
		// stays, and mkdirs then leaves it in place.
		File dir=new File(path);
		
		if (dir.exists())
		{
			dir.delete();
		}
		dir.mkdirs();
	 }
	public void deleteFolder(String path)
	{
		File dir=new File(path);
		deleteRecursive(dir);
	}
	
	public void deleteRecursive(File f) 
	{
		// Depth-first: children are deleted before their directory, because File.delete refuses a
		// non-empty one.
		if (f.isDirectory()) 
		{
			for (File temp : f.listFiles()) 
			{
				deleteRecursive(temp);
			}

		}
		
		f.delete();
	}
}
