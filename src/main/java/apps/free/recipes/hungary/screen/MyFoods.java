/*
 * Android screen that lists the recipe categories held in the static MyFoodCommon.listMyFoodObject
 * and lets the user tick several of them for deletion from the foods database and from their
 * folders on external storage. onCreate wires the delete button and loads a banner ad. onStart
 * opens a Flurry session, re-reads a one-byte unlock flag kept in a private file, and rebuilds the
 * list adapter. A confirmed delete calls deleteFoods, re-inits MyFoodCommon and then calls
 * updateUI, so the list shows the refreshed data. Popup-ad state is shared through static fields
 * of AdsPopupCommon.
 */
package apps.free.recipes.hungary.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.MyFoodAdapter;
import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.CommonUtils;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.commons.Utils;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFoods extends SampleActivity {
	private ListView listCategories;
	private Activity context;
	 
	private FoodsDBAdapter mDB;
	private FavoritesDBAdapter mFavoritesDB;	 
	
	Button btnDelete;
    static final int RC_REQUEST = 10001;
    static final String TAG = "Recipe";
    private Cursor mCursor;
    /**
     * Starts false. When true, isUnlocked treats the app as unlocked even if the saved flag is not
     * 1, and writes the flag.
     */
    boolean mIsOwned = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
     
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.myfood);
		context = this;
		adsPopupCommon = new AdsPopupCommon(this); 
		listCategories = (ListView)findViewById(R.id.myfood_list);
		btnDelete = (Button)findViewById(R.id.myfoods_screen_title_delete_button);
		btnDelete.setOnClickListener(new View.OnClickListener() 
		{
		    @Override
			public void onClick(View arg) 
		    { 
		    	AlertDialog.Builder builder = new AlertDialog.Builder(MyFoods.this);
		    	// The choice list below is sized from this list, so a null or empty list gets an
		    	// information dialog instead.
		    	if(MyFoodCommon.listMyFoodObject == null || MyFoodCommon.listMyFoodObject.isEmpty())
		    	{
		    		builder.setTitle("Information").setMessage("There is no category to delete.")
		    		.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				dialog.cancel();
		    			}
		    		});
		    		AlertDialog alert = builder.create();
		    		alert.show();
		    		return;
		    	}
		    	
		    	// Deleting is refused while any category still reports the in-progress download
		    	// status.
		    	if(isDownloading())
		    	{
		    		App.showToast("Can not delete while recipes are downloading");
		    		return;
		    	}
		    	// Collects category ids, not row positions, in the order the user ticks them.
		    	final List<Integer> li = new ArrayList<Integer>(MyFoodCommon.listMyFoodObject.size());
				// Titles are assumed to share indexes with listMyFoodObject, since whichButton
				// indexes both. Ticking the third row adds listMyFoodObject.get(2).id.
				CharSequence[] items = (new MyFoodCommon()).getListTitle().toArray(new CharSequence[MyFoodCommon.listMyFoodObject.size()]);
				builder.setTitle("Select categories to delete")
				.setCancelable(false)
				.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {				              
				@Override
				public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
			    	if(isChecked)
			    	{
			    		li.add(MyFoodCommon.listMyFoodObject.get(whichButton).id);
			    	}
			    	else if(li.contains(MyFoodCommon.listMyFoodObject.get(whichButton).id))
			    	{
			    		// remove by value, not by index
			    		li.remove(Integer.valueOf(MyFoodCommon.listMyFoodObject.get(whichButton).id));
			    	}
				}
			}).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// deleteFoods runs first, so with nothing ticked it still opens and closes the
					// database and returns true, but the size check suppresses the toast.
					if(deleteFoods(li) && li.size() > 0)
					{
						Toast toast = Toast.makeText(MyFoods.this, "Food(s) deleted", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
						toast.show();
					}
					(new MyFoodCommon()).init();
					// Runs after MyFoodCommon is re-initialised, so the new adapter is built from
					// the list without the deleted categories.
					updateUI();
		        }
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {
		    		dialog.cancel();
				}
			});
			AlertDialog subAlert = builder.create(); 
			subAlert.show();

		    }
		});
   	 
	    String base64EncodedPublicKey = getString(R.string.base_64_encoded_public_key_prefix)
	    		+ "YOUR_PUBLIC_KEY_SUFFIX";
	    Log.d(TAG, "Creating IAB helper.");
	 
		// Must follow setContentView, because loadAd looks up the AdView in this layout.
		loadAd();
	}
	
	/**
	 * Overwrites the status file with the single byte 1. Exceptions are swallowed, so a failed
	 * write leaves the previous content.
	 */
	private void doUnlock() 
	{
		FileOutputStream fos;
		try {
			fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE);
			fos.write(1);	
			fos.close();
		} 
		catch (FileNotFoundException e) {
		} 
		catch (IOException e) {
		}
	}
	
	/**
	 * Reads only the first byte of the status file. A missing file is created holding 0 and gives
	 * status 0. Another read error leaves status at -1, which counts as locked. With mIsOwned
	 * true, the flag is rewritten as 1, so the next call returns from the first branch.
	 */
	private boolean isUnlocked()
	{
		FileInputStream fis;int status = -1;
		try 
		{
			fis = openFileInput("recipe_buy_status_____");
			// read returns -1 for an empty file, which is treated as locked.
			status = fis.read();
			fis.close();
		} 
		catch (FileNotFoundException e) 
		{
			try 
			{
				FileOutputStream fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE);
				fos.write(0);	
				fos.close();
				status = 0;
			}
			catch (FileNotFoundException e2) 
			{}
			catch (IOException e2) 
			{}
		}
		catch (IOException e) 
		{}
		if(status == 1)
		{
			Log.d(TAG, "Be unlocked. Status saved on the device");
			return true;
		}
		else if(mIsOwned)
		{
			Log.d(TAG, "Be bought. Because of reinstalling app, Status do not save on the device");
			doUnlock();
			return true;
		}
		return false;
	}
	
    // re-checks the stored unlock status
    private void refreshUI() 
    {
    	// On first run this call also creates the status file with 0.
    	boolean isUnlocked = isUnlocked();
    }
	
	public void onStart() 
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one Flurry session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		refreshUI();
		updateUI();
	}
	
    @Override
    protected void onStop() 
    {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
   
    public void updateUI()
	{
		// A fresh adapter is stored statically in MyFoodCommon, so other code reading
		// MyFoodCommon.adapter sees this one.
		MyFoodCommon.adapter= new MyFoodAdapter(context, this);	
		listCategories.setAdapter(MyFoodCommon.adapter);
	}
	
	/**
	 * Works only while external storage is mounted; otherwise it returns false without touching
	 * the database. Rows go first, then each category folder, e.g. id 7 removes
	 * <external>/Amthuc/Hungary/Data/7 and everything under it.
	 */
	public boolean deleteFoods(List<Integer> listId)
	{
		String SDcardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(SDcardState))
		{
			String SDcardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			mDB = new FoodsDBAdapter(App.getContext());	
			mDB.open();
			mDB.deleteFoods(listId);	
			mDB.close();
			for(int id : listId)
			{
				String categoryPath = SDcardPath + "/Amthuc/Hungary/Data" + "/" + id;
				File fileOrDirectory = new File(categoryPath);
				Utils.deleteRecursive(fileOrDirectory);
			}
			return true;
		}
		return false;
	}
	
	public void showAlert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Recipes");
    	builder.setIcon(R.drawable.information_icon);
    	builder.setMessage(msg);
    		builder.setCancelable(false);
    		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
    			}
    		});
   	AlertDialog alert = builder.create(); 
   	alert.show();
	}
	
	
	/**
	 * A downloadStatus of 0 marks a download in progress, and the first such item returns true. An
	 * empty list gives false. The caller has already ruled out null.
	 */
	private boolean isDownloading()
	{
		for(int i = 0; i < MyFoodCommon.listMyFoodObject.size(); i++)
		{
			if(MyFoodCommon.listMyFoodObject.get(i).downloadStatus == 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() 
	{
		// Drops references held by this activity. The static adapter in MyFoodCommon still refers
		// to the context it was built with.
		try{
			mFavoritesDB = null;
			mDB = null;
			context = null;
			listCategories = null;
			Log.d(TAG, "Destroying helper.");
		}
		catch(Exception e)
		{
			Log.d(TAG, e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back navigation goes to the hosting parent activity, so this screen expects to run
		// embedded in one.
		this.getParent().onBackPressed();
	
	}

	// for popup ads
	private AdsPopupCommon adsPopupCommon;
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The flag is cleared before any ad is shown, so each return from the browser triggers at
		// most one attempt.
		if(AdsPopupCommon.isExitFromBrowser)
		{
			AdsPopupCommon.isExitFromBrowser = false;
			Log.d("popupads", "tryShowPopupAds");
			if(!AdsPopupCommon.isAppDisable)
				tryShowPopupAds();
			else
				AdsPopupCommon.tryShowInterstitialAd();
		}
	}
	private void tryShowPopupAds()
	{
		// Nothing is shown while offline.
		if(!(new CommonUtils(this)).isOnline()) 
			return;
		// Popups are offered only after the shared second counter passes the configured threshold.
		if(AdsPopupCommon.COUNT_SECONDS > AdsPopupCommon.SHOW_POPUP_ADS_SECONDS)
		{
			// If isAdsExistOnDB is false, a popup is shown at once. Otherwise the helper advances
			// to its next ad object and shows a popup only if the check then turns false.
			if(!adsPopupCommon.isAdsExistOnDB())
			{
				adsPopupCommon.showPopupAds();
			}
			else
			{
				adsPopupCommon.getNextAdsPopupObj();
				if(!adsPopupCommon.isAdsExistOnDB())
					adsPopupCommon.showPopupAds();
			}
		}
	}
	private void loadAd() 
	{
	    AdView adView = (AdView) findViewById(R.id.adView);
	    adView.setAdListener(new AdListener()
	    {

			// Each callback except the failure one sends a Flurry event carrying the app and store
			// names. A failed load is only logged.
			@Override
			public void onAdLoaded() {
				Log.d("Recipe", "onReceiveAd");
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("AppName", ConstStrings.APP_NAME);
				params.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onReceiveAd",params);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("Recipe", "onFailedToReceiveAd");
			}

			@Override
			public void onAdOpened() {
				Log.d("Recipe", "onPresentScreen");
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("AppName", ConstStrings.APP_NAME);
				params.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onPresentScreen",params);
			}

			@Override
			public void onAdClosed() {
				Log.d("Recipe", "onDismissScreen");
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("AppName", ConstStrings.APP_NAME);
				params.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onDismissScreen",params);
			}

			@Override
			public void onAdLeftApplication() {
				Log.d("Recipe", "onLeaveApplication");
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("AppName", ConstStrings.APP_NAME);
				params.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onLeaveApplication",params);
			}
	    });	        
	    // Registers the emulator as a test device, so ads requested there come back as test ads.
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR) 
	    .build();
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);	
	}

}
