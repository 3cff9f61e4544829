/*
 * Extracts a downloaded picture zip into the category folder for one row of
 * MyFoodCommon.listMyFoodObject, updating that row's marker and progress while it runs.
 * doInBackground calls doUnZip, which clears unzipping on an IOException. onPostExecute then
 * either deletes the folder and shows a toast, or marks the row downloaded, stores it through
 * FoodsDBAdapter and removes it from OnGoingDownloadDB.
 */
package apps.free.recipes.hungary.download;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzip extends AsyncTask<String, Integer, String>
{

	private String namezip="";
	private String namefolder="";
	/**
	 * Cleared when extraction throws, which also stops the entry loop; onPostExecute treats false
	 * as failure.
	 */
	private boolean unzipping=true;
	private int position;

	
	public Unzip(String _namezip,String _namefolder, int position)
	{
		namefolder=_namefolder;
		namezip=_namezip;
		this.position = position;
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		try {
			doUnZip(namezip); 
		} catch (IOException e) {
			unzipping = false;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() 
	{
		
		MyFoodObject food = MyFoodCommon.listMyFoodObject.get(position);
		food.onDownloadingOrExtracting = 2;
		MyFoodCommon.listMyFoodObject.set(position, food);
		MyFoodCommon.adapter.notifyDataSetChanged();
    }
	@Override
	public void onProgressUpdate(Integer... values) {
		MyFoodObject food = MyFoodCommon.listMyFoodObject.get(position);
		food.progressValue = values[0];
		MyFoodCommon.listMyFoodObject.set(position, food);
		MyFoodCommon.adapter.notifyDataSetChanged();
    }

	@Override
	protected void onPostExecute(String result)
	{
		if (!unzipping)
		{
			// the pictures could not be extracted: the category is not kept
			Toast.makeText(App.getContext(), "Download failed!", Toast.LENGTH_SHORT).show();
			deleteFolder(namefolder);
			return;
		}
		// The row is looked up again by position, so it must still sit at the index where the
		// download began.
		MyFoodObject food = MyFoodCommon.listMyFoodObject.get(position);
		food.onDownloadingOrExtracting = -1;
		food.downloadStatus = 1;
		
		FoodsDBAdapter foodsDB = new FoodsDBAdapter(App.getContext());
		foodsDB.open();
		// The food is recorded as downloaded before it is removed from the on-going table; the
		// list is redrawn after both.
		foodsDB.createFood(food.id, food.title, food.numberRecipes, food.thumbnail, food.description);
		foodsDB.close();
		
		OnGoingDownloadDB onGoingDB = new OnGoingDownloadDB(App.getContext());
		onGoingDB.open();
		onGoingDB.deleteFoodById(food.id);
		onGoingDB.close();
		
		MyFoodCommon.adapter.notifyDataSetChanged();
	}

	public void createFolder(String path)
	{
		File dir=new File(path);
		
		if (dir.exists())
		{
			dir.delete();
		}
		dir.mkdirs();
	 }
	
	public String getparentfolder(String path)
	{
		int slashIndex = path.lastIndexOf('/');
		return path.substring(0,slashIndex);
	}
	
	public String getnamefile(String path)
	{
			int slashIndex = path.lastIndexOf('/');
			return path.substring(slashIndex+1,path.length());
	}
	
	// Rejects entry names that would resolve outside the target folder
	private boolean isInsideFolder(String entryName) throws IOException
	{
		// The separator is appended so that a sibling folder such as "F2" does not pass as inside
		// "F"; an entry "../G/a.jpg" resolves outside the folder and is skipped.
		String folderPath = new File(namefolder).getCanonicalPath() + File.separator;
		return new File(namefolder, entryName).getCanonicalPath().startsWith(folderPath);
	}
	
	public void doUnZip(String filename) throws IOException
	{
		ZipFile zf = new ZipFile(filename);
		int filereaded=0;
		// With zero entries the loop never runs, so the division below never sees a zero count.
		int numberofzip=zf.size();
		// Last published percentage, so only jumps of two points or more reach the list: with 200
		// entries, the first update is 1 percent after 2 entries.
		int temp = -1;
		for (Enumeration<?> e = zf.entries(); e.hasMoreElements()&& unzipping==true;) 
		{	
			ZipEntry ze = (ZipEntry) e.nextElement();		
 			String namesave=ze.getName();
			// Directory entries and rejected names are not written, but they still count toward
			// progress.
			if (!ze.isDirectory() && isInsideFolder(namesave))
			{
				Log.v("URL", namefolder+"/"+namesave);
				FileOutputStream fos = new FileOutputStream(namefolder+"/"+namesave);
				InputStream is = zf.getInputStream(ze);
				
				byte[] buf = new byte[1024];
				for(;;) 
				{
					int len = is.read(buf);
					// read returns -1 at the end of the entry; 0 is also treated as the end.
					if(len <= 0) {break;}
					fos.write(buf, 0, len);
				}
				fos.close();
				is.close();			
			}
			filereaded++;
			int value = (int) ((100 * filereaded) / numberofzip);
			if(value > temp + 1){
				publishProgress(value);
				temp = value;
			}
		}
		zf.close();
	}
	
	public void deleteFolder(String path)
	{
		File dir=new File(path);
		deleteRecursive(dir);
	}
	
	public void deleteRecursive(File f) 
	{
		// Children are deleted first, because File.delete refuses a non-empty directory.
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
