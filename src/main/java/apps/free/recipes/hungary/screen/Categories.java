/*
 * Shows a grid of recipe categories loaded from a remote XML feed, and opens the detail screen for
 * the category the user taps. onCreate wires the views and the banner ad, then showParserXML
 * starts a background thread that downloads the feed and SAX-parses it into eight parallel lists.
 * The thread reports FINISH or FAILURE to the hRefresh handler, which either attaches the adapter
 * or offers a retry dialog. The lists are shared between the loader thread and the UI thread.
 * onDestroy nulls them under the same lock that ParserXML takes, so a load that finishes after the
 * screen is gone drops its results. Ad and session events are logged to Flurry.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.CategoryAdapter;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;
import apps.free.recipes.hungary.parserxml.AllCategoryParser;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Categories extends CommonActivity 
{
	Context context;
	
	//Google In-App
	static final String TAG= "Recipe";
	static final int RC_REQUEST = 10002;
	/**
	 * When true, isUnlocked treats the full version as bought even if no saved status exists, and
	 * writes the unlocked status to the device.
	 */
	boolean mIsOwned = false;
	//End
	
	Button btnSearch;
	private GridView myGridView;
	private CategoryAdapter categoryAdapter;
	private ProgressDialog pd;
	/**
	 * Message codes for hRefresh: FINISH follows a parse that ran to the end, and FAILURE follows
	 * a SAX or I/O error.
	 */
	public final int FINISH = 1;
	public final int FAILURE = 0;
	/**
	 * These eight lists are parallel: index i in each one describes the same category, and a grid
	 * position indexes straight into all of them. ParserXML is the only code that fills them, and
	 * onDestroy sets them to null.
	 */
	private List<String> listId = new ArrayList<String>();
	private List<String> listTitle = new ArrayList<String>();
	private List<String> listThumbnail = new ArrayList<String>();
	private List<String> listDescription = new ArrayList<String>();
	private List<String> listRating = new ArrayList<String>();
	private List<String> listImagePath = new ArrayList<String>();
	private List<String> listDataPath = new ArrayList<String>();
	private List<String> listNumberMonAn = new ArrayList<String>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate( savedInstanceState );
        setContentView(R.layout.categoryscreen);
        
        //Set value for object from Activity
        context = this;
        myGridView = (GridView)findViewById(R.id.categoryscreen_gridview);
        btnSearch =(Button) findViewById(R.id.category_screen_title_search_button);
        //Set All Listener
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			// position is used as an index into every list, so the lists must stay the same length
			// and in the same order the adapter shows. Each field goes out as a String extra with
			// FROM_ACTIVITY "Categories", which makes Description also read DataPath, ImagesPath
			// and Rating.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id)
			{
				Intent next_activity = new Intent(Categories.this, Description.class);
				Bundle bd = new Bundle();
				Log.v("Messages",listDescription.get(position));
				bd.putSerializable("Id", listId.get(position));
				bd.putSerializable("Description", listDescription.get(position));
				bd.putSerializable("DataPath", listDataPath.get(position));
				bd.putSerializable("ImagesPath", listImagePath.get(position));
				bd.putSerializable("Rating", listRating.get(position));
				bd.putSerializable("Title", listTitle.get(position));
				bd.putSerializable("Thumbnail", listThumbnail.get(position));
				bd.putSerializable("NumberMonAn",listNumberMonAn.get(position));
				bd.putSerializable("FROM_ACTIVITY", "Categories");
				next_activity.putExtras(bd);
				startActivity(next_activity);
			}
		});
        btnSearch.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				onSearchRequested();
			}
		});
        //Google Checkling in-app	 
        String base64EncodedPublicKey =  getString(R.string.base_64_encoded_public_key_prefix)  +"/H0rBiwY43imGKQjsTB........aQIDAQAB";
        Log.d(TAG, "Creating IAB helper.");
        Log.d(TAG, "Starting setup.");
        // The ad request starts before the feed is parsed, so the banner loads while the progress
        // dialog is showing.
        loadAd();
        //Parser XML
        showParserXML();
    }//end onCreate
    
    /**
     * Stores a single byte 1 in a private app file, which isUnlocked reads back. Write errors are
     * swallowed, so the status may not persist.
     */
    private void doUnlock()
    {
    	//Khi giao dich mua tinh than xong --> cho phep tai file khong mat tien
    	try
    	{
    		FileOutputStream fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE); 	   	
    		fos.write(1);
    		fos.close();
    	} 
    	catch (FileNotFoundException e) {} 
    	catch (IOException e) {}    	
    }
    
    /**
     * Reads the first byte of the status file and returns true when it is 1, or when mIsOwned is
     * set, in which case it also saves 1. Example: on a fresh install the file is missing, so the
     * code writes 0 and status becomes 0; with mIsOwned false the method returns false. Any other
     * I/O error leaves status at -1, which also counts as locked.
     */
    private boolean isUnlocked()
    {
    	int status = -1;    	
    	try
    	{
    		FileInputStream fis = openFileInput("recipe_buy_status_____");    	
        	// read() returns -1 for an empty file, which falls through to the locked branch unless
        	// mIsOwned is set.
        	status = fis.read();
        	fis.close();
    	}
    	catch (FileNotFoundException e) //Thiết bị chưa mua
    	{
    		 try
    		 {
		    	FileOutputStream fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE);
		    	fos.write(0);
		    	fos.close();
		    	status = 0;
    		 } 
    		 catch (FileNotFoundException e1) {} 
    		 catch (IOException e1) {}
    	} 
    	catch (IOException e) {}
    		
    	if (status == 1) //Được phép mở khoá bản Full
    	{
    		Log.d(TAG, "Be unlocked. Status saved on the device");
    	}
    		
    	else if (mIsOwned == true) //Trường hợp reinstall app --> mStatus khởi tạo = 0, nhưng người dùng đã mua tinh thần nên mở khoá bản Full
    	{
    		Log.d(TAG, "Be bought. Because of reinstalling app, Status do not save on the device");
    		doUnlock();
    	}
    	else
    	{	
    		return false;
    	}
    	return true;
    }

    private void refreshUI() {
    }
    
    /**
     * Returns null for a malformed URL after printing the stack trace. Callers get no exception
     * from this method.
     */
    public URL getUrl(String surl)
    {
    	URL temp = null;
		try 
		{
			temp = new URL(surl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return temp;
    }
    
    /**
     * Shows an indeterminate progress dialog and parses the feed on a new thread so the network
     * call stays off the UI thread. The dialog is dismissed by updateInterface on success, or by
     * either button of the failure dialog.
     */
    public void showParserXML()
    {
    	pd = ProgressDialog.show(this, "", "Please wait ..." , true);
		Thread PaserThread = new Thread()
		{
			@Override
			public void run() 
			{
		        try 
		        {
		            ParserXML();
		        } 
		        catch (MalformedURLException e) 
		        {
					e.printStackTrace();
		        } 
		        catch (ParserConfigurationException e) 
		        {
					e.printStackTrace();
				} 
				catch (SAXException e) 
				{
					e.printStackTrace();
					// On a SAX or I/O failure the thread sends FAILURE and returns, so FINISH is
					// never sent for the same attempt.
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				} 
				catch (IOException e) 
				{
					//show alert server not response, press [Retry] button to try again
					e.printStackTrace();
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				}
		        
				// Results go through hRefresh rather than touching views here, because this code
				// runs on the worker thread.
				hRefresh.sendEmptyMessage(FINISH);
		        
				try 
				{
					this.finalize();
				} 
				catch (Throwable e) 
				{
					e.printStackTrace();
				}
			}
		};
		PaserThread.start();
    }
    
    /**
     * Runs on the worker thread. It opens the feed URL, decodes it as UTF-8 and SAX-parses it with
     * AllCategoryParser. The reader is closed in finally even if parsing throws. Only after a
     * parse that completes does it copy the handler's lists into this screen's lists and build the
     * adapter.
     */
    public void ParserXML() throws IOException, ParserConfigurationException, SAXException
    {
    	InputStream inputStream = getUrl(ConstStrings.ALL_CATEGORY_URL).openStream();
        Reader reader = 
            new InputStreamReader(inputStream,"UTF-8");
 
        InputSource inputSource = new InputSource(reader);
        inputSource.setEncoding("UTF-8");
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = spf.newSAXParser();
        AllCategoryParser myXMLHandler = new AllCategoryParser();
        try
        {
            saxParser.parse(inputSource, myXMLHandler);
        }
        finally
        {
            reader.close();
        }
        // Locks the activity, which is the same monitor onDestroy uses. If the screen was
        // destroyed first, listId is null and nothing is appended or built.
        synchronized (this)
        {
            // the screen was left while loading
            if (listId == null)
            {
                return;
            }
            // All eight lists are appended in one step, so index i stays aligned across them
            // provided the handler produced lists of equal length. A failed parse never reaches
            // this point, so a retry does not duplicate entries.
            listNumberMonAn.addAll(myXMLHandler.ListNumberMonAn);
            listId.addAll(myXMLHandler.ListId);
            listDescription.addAll(myXMLHandler.ListDescription);
            listRating.addAll(myXMLHandler.ListRating);
            listThumbnail.addAll(myXMLHandler.ListThumbnail);
            listTitle.addAll(myXMLHandler.ListTitle);
            listImagePath.addAll(myXMLHandler.ListImagepath);
            listDataPath.addAll(myXMLHandler.ListDatapath);
            // The adapter is built here but attached to the grid later, by updateInterface on the
            // UI thread.
            categoryAdapter = new CategoryAdapter(this,listTitle,listThumbnail,listNumberMonAn,listRating);
        }
    }
    
    //Handle show data for interface
    public void updateInterface()
    {
		// Closes the dialog opened by showParserXML, then shows the parsed categories.
		pd.dismiss();
		myGridView.setAdapter(categoryAdapter);
    }
    
    //Show alert server not response
	public void showServerNotResponse()
	{
		// Shows a dialog that cannot be cancelled, so the user must choose a button. Retry closes
		// the old progress dialog and calls showParserXML, which opens a new one. Cancel leaves
		// the grid empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Information");
		builder.setIcon(R.drawable.indicator_input_error);
		builder.setMessage("Server does not response.")
		       .setCancelable(false)
		       .setPositiveButton("Retry", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   dialog.cancel();
		        	   // The progress dialog is still up after a failure, because the FAILURE path
		        	   // never dismisses it.
		        	   if(pd.isShowing())
		        	   {
		        		   pd.dismiss();
		        	   }
		        	   showParserXML();
		           }
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		                dialog.cancel();
		                if(pd.isShowing())
		                {
		                	pd.dismiss();
		                }
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	//Handler for parser XML
	Handler hRefresh = new Handler()
	{
        public void handleMessage(Message msg)
        {
        	switch (msg.what)
        	{
	        	case FAILURE:
	        		showServerNotResponse();
	        		break;
	        	case FINISH:
	        		updateInterface();
	        		break;
	        	default: break;
        	}
        }//end handle
    };//end hRefresh
    
    /**
     * Nulls the shared lists under the lock so a loader still running discards its results. Any
     * exception is caught and logged so that super.onDestroy always runs.
     */
    public void onDestroy()
    {
    	try
    	{
    		Log.v("Messages", "Destroy");
    		synchronized (this)
    		{
    			listId = null;
    			listTitle = null;
    			listThumbnail = null;
    			listDescription = null;
    			listRating= null;
    			listImagePath = null;
    			listDataPath = null;
    			listNumberMonAn = null;
    		}
            Log.d(TAG, "Destroying helper.");
            if(pd.isShowing())
        	{
        		pd.dismiss();
        	}
            categoryAdapter = null;
            myGridView.setAdapter(null);
    	}
    	catch(Exception e)
    	{
    		Log.d(TAG,e.getMessage());    		
    	}
    	super.onDestroy();
    }
    
    public void onBackPressed()
    {
    	// Hands Back to the parent activity, so this screen expects to be embedded in another
    	// activity.
    	getParent().onBackPressed();
    }
    
    @Override 
    protected void onStart() 
    {
       super.onStart();
       // Starts the Flurry session that onStop ends.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
       refreshUI();
    }
    
    @Override
    protected void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    
    @Override
	protected void onResume()
	{
		super.onResume();
		// Sets the shared static flag in AdsPopupCommon on every resume.
		AdsPopupCommon.isExitFromBrowser = true;
	}
    
    /**
     * Attaches a listener to the banner and loads it. Each callback logs, and every callback
     * except the failure callback records a Flurry event tagged with the app and store names. The
     * request marks the emulator as a test device.
     */
    private void loadAd()
    {
    	AdView adView = (AdView)findViewById(R.id.adView);
	    AdListener listener = new AdListener()
	    {

			@Override
			public void onAdClosed() 
			{
			    Log.d(TAG, "onDismissScreen");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onDismissScreen", parameters);
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			    Log.d(TAG, "onFailedToReceiveAd");
			}

			@Override
			public void onAdLeftApplication() 
			{
			    Log.d(TAG, "onLeaveApplication");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onLeaveApplication", parameters);
			}

			@Override
			public void onAdLoaded()
			{
				Log.d(TAG, "onReceiveAd");
				HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onReceiveAd", parameters);
			}

			@Override
			public void onAdOpened() 
			{
			    Log.d(TAG, "onPresentScreen");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onPresentScreen", parameters);
			}			    
	    };
	    
	    AdRequest adRequest = new AdRequest.Builder()
	                .addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR)
	                .build();

	    adView.setAdListener(listener);
	    adView.loadAd(adRequest);
    }
    
}
