/*
 * Shows promotional popups fed by a remote ad service, along with rating, help and interstitial
 * prompts. Ads are fetched page by page in background tasks into a shared static list. CUR_INDEX
 * and mAdsPopupObj mark the ad to show next, and a local database of shown and clicked ad ids
 * decides which ads are skipped. Showing an ad reports an impression and a tap reports a click;
 * the database is written only after the server confirms either one. A repeating 5-second alarm
 * broadcast counts active seconds, which gate the interstitial and trigger an ad reload after an
 * hour in the background. Almost all state is static, so getCommon must run with activityHome set
 * before any request, and setupShowPopupAds must run before onDestroyShowPopupAds.
 */
package apps.free.recipes.hungary.marketing.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.CommonUtils;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.screen.HomeScreen;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class AdsPopupCommon {


	/**
	 * These four ids are built into the request, impression and click URLs when the class loads,
	 * so changing one here changes every server call.
	 */
	public final static String APP_ID = "10315";
	public final static String STORE_ID = "1";
	public final static String CATEGORY_ID = "1";
	public final static String PLATFORM_ID = "2";
	public static AdsPopupCommon adsPopupCommon;
	/**
	 * Empty until getCommon fills it from the application context; the alarm action and the
	 * preference keys are built from it, so both depend on getCommon having run first.
	 */
	public static String PACKAGE_NAME = "";
	public final static String STORE_LINK = "http://play.google.com/store/apps/details?id=";
	public static String ALERT_TITLE = "Notice";
	public static String LANGUAGE = "";
	/**
	 * Index into ListAdsPopupObj of the ad held in mAdsPopupObj; every forward scan starts at
	 * CUR_INDEX + 1.
	 */
	public static int CUR_INDEX = 0;


	/**
	 * Synchronized because RequestAds appends to it on a background thread while the UI thread
	 * reads it. It grows across pages and is replaced whole by getCommon and switchUrl.
	 */
	public static List<AdsPopupObject> ListAdsPopupObj = Collections.synchronizedList(new ArrayList<AdsPopupObject>());
	/**
	 * Holds only the most recently fetched page; an empty page here is what stops the paging chain
	 * in RequestAds and LoadAdsMedia.
	 */
	public static List<AdsPopupObject> tempListAdsPopupObj = new ArrayList<AdsPopupObject>();
	public static AdsPopupObject mAdsPopupObj;

	/**
	 * Set from the server reply in RequestAds; while it is true, doRequestAds starts no request.
	 */
	public static boolean isAppDisable = false;

	// Start - Flags		
	public static CommonTabActivity activityHome;
	/**
	 * Must be set before loadInterstitialAd, which builds the interstitial on it.
	 */
	public static HomeScreen interstitialAdActivity;
	/**
	 * When one of these exit flags is set, dismissing or acting on a popup also stops the alarm
	 * and finishes the home activity; initRecipes clears all four.
	 */
	public static boolean isExitFromHomeActivity = false;
	public static boolean isExitFromRecipeDetail = false;
	public static boolean isExitFromBrowser = false;
	public static boolean isExitFromFavoriteDetail = false;
	// End - Flags

	public static String RequestAdsUrlStandard = "http://ads-service.example/adspopup.asmx/RequestAds?from=%d&to=%d&platformID=" + PLATFORM_ID + "&storeID=" + STORE_ID + "&categoryID=" + CATEGORY_ID + "&idapp=" + APP_ID;
	/**
	 * RequestAds fills the %d slots with FROM and TO. This variant leaves out the category id and
	 * is chosen by switchUrl once the standard ads are used up.
	 */
	public static String RequestAdsUrlAll = "http://ads-service.example/adspopup.asmx/RequestAds?from=%d&to=%d&platformID=" + PLATFORM_ID + "&storeID=" + STORE_ID + "&idapp=" + APP_ID;

	/**
	 * Page size. FROM and TO move forward by STEP after each non-empty page, so requests cover
	 * 0..10, then 10..20, then 20..30 and so on.
	 */
	public static int STEP = 10;
	public static int FROM = 0;
	public static int TO = STEP;
	public static int getAllAds = 0; // 0: request standard ads; 1: request all ads but not try clicked ads; 2: request all ads and try clicked ads 
	/**
	 * Set to the standard or the all-ads template by getCommon and switchUrl, and formatted by
	 * RequestAds.
	 */
	public static String RequestAdsUrl = "";
	/**
	 * The ad id is appended directly to this URL and to the click URL at call time.
	 */
	public static String InsertImpressionUrl = "http://ads-service.example/adspopup.asmx/InsertImpression?idapp=" + APP_ID + "&idads=";
	public static String UpdateClickUrl = "http://ads-service.example/adspopup.asmx/UpdateClick?idapp=" + APP_ID + "&idads=";

	/**
	 * Set once the first media image of a load has been queued, so LoadAdsMedia queues at most one
	 * such download until getCommon clears the flag.
	 */
	public static boolean isFirstDownloadImage = false;
	// Push Ads Popup to show after 3 minutes of activity
	public final static long SHOW_POPUP_ADS_SECONDS = 3*60;
	/**
	 * Seconds of activity counted by the alarm receiver in 5-second steps and capped at 3600.
	 * tryShowInterstitialAd needs it above SHOW_POPUP_ADS_SECONDS, and showing any popup or
	 * interstitial sets it back to 0.
	 */
	public static long COUNT_SECONDS = SHOW_POPUP_ADS_SECONDS;
	/**
	 * Counts seconds only while isAppOnForeGround is false; any foreground tick resets it to 0.
	 */
	public static long COUNT_SECONDS_INACTIVE_MODE = 0;
	/**
	 * The receiver adds a hard-coded 5 on each tick, so this period and that increment must change
	 * together.
	 */
	public final static long REPEAT_COUNT_MILLIS = 5*1000;	
	public static BroadcastReceiver broadcastReceiverShowPopupAds;
	public static AlarmManager alarmManagerShowPopupAds;
	public static PendingIntent pendingIntentShowPopupAds;
	// End Push Ads Popup to show after 3 minutes of activity
	
	// Marketing common
	public static boolean isRated = false;
	public static boolean isAppOnForeGround = true;
	/**
	 * Loaded from preferences and incremented once per getMarketingCommon call.
	 */
	public static int useAppCount = 0;	
	// End - Marketing common
	
	

	private Activity activity;

	String TAG = "popupads";

	/**
	 * Clears every exit flag, so a later popup dismissal does not finish the home activity.
	 */
	public static void initRecipes() {
		isExitFromHomeActivity = false;
		isExitFromRecipeDetail = false;
		isExitFromBrowser = false;
		isExitFromFavoriteDetail = false;
	}
	
	public AdsPopupCommon(Activity a) {
		activity = a;
	}

	/**
	 * Resets paging, the ad list, the current ad and the download flag for a fresh load. It sets
	 * getAllAds to status but always selects the standard URL. It reads activityHome, so that
	 * field must be set first, and it rebuilds the shared adsPopupCommon on it.
	 */
	public void getCommon(int status) {
		isAppDisable = false;
		adsPopupCommon = new AdsPopupCommon(activityHome);
		ALERT_TITLE = "Notice";
		PACKAGE_NAME = activityHome.getApplicationContext().getPackageName();
		LANGUAGE = java.util.Locale.getDefault().getLanguage();
		Log.d(TAG, "language: " + LANGUAGE);

		FROM = 0;
		TO = STEP;
		CUR_INDEX = 0;
		mAdsPopupObj = new AdsPopupObject();
		ListAdsPopupObj = Collections.synchronizedList(new ArrayList<AdsPopupObject>());
		tempListAdsPopupObj = new ArrayList<AdsPopupObject>();
		getAllAds = status;
		RequestAdsUrl = RequestAdsUrlStandard;
		isFirstDownloadImage = false;
	}

	/**
	 * Does the same reset as getCommon but keeps this instance, moves to mode 1 and the all-ads
	 * URL; the caller must call doRequestAds afterwards.
	 */
	public void switchUrl() {
		FROM = 0;
		TO = STEP;
		CUR_INDEX = 0;
		mAdsPopupObj = new AdsPopupObject();
		ListAdsPopupObj = Collections.synchronizedList(new ArrayList<AdsPopupObject>());
		tempListAdsPopupObj = new ArrayList<AdsPopupObject>();
		getAllAds = 1;
		RequestAdsUrl = RequestAdsUrlAll;
	}

	/**
	 * Each call starts a new task. Paging then continues by itself through LoadAdsMedia until an
	 * empty page, a failed request or a disable reply.
	 */
	public void doRequestAds() {		
		if(!isAppDisable) {
			new RequestAds().execute("");
		}		
	}

	public void doInsertImpression() {
		new InsertImpression().execute("");
	}

	public void doUpdateClick() {
		new UpdateClick().execute("");
	}

	public void doLoadAdsMedia() {
		new LoadAdsMedia().execute("");	
	}


	/**
	 * Builds the cached image path from the external storage root, a fixed folder, the ad id and
	 * the text after the last '/' in mediaURL. For example, a mediaURL ending in "/img/a.png"
	 * gives ".../AdsPopup/<adsId>/a.png". A mediaURL of 10 characters or fewer falls back to a
	 * fixed file name.
	 */
	private boolean isImageExist() {
		String folderName = Environment.getExternalStorageDirectory().toString() + "/Amthuc/Hungary" + "/AdsPopup/"+ mAdsPopupObj.adsId;
		boolean flag = false;
		String fileName = "abcxyz123.png";
		if(mAdsPopupObj.mediaURL.length() > 10) {
			fileName = mAdsPopupObj.mediaURL.substring(mAdsPopupObj.mediaURL.lastIndexOf("/") + 1);
		}
		File f = new File(folderName + "/" + fileName);
		if(f.exists()) {
			flag = true;
			Log.d(TAG, "Exist: " + folderName + "/" + fileName);
		} else {
			Log.d(TAG, "Not Exist: " + folderName + "/" + fileName);
		}

		return flag;
	}

	/**
	 * Chooses the popup form from isMedia. "True" with a cached image opens the image activity.
	 * "True" without one, or "False", shows the text dialog. "" shows nothing but still finishes
	 * the home activity when exiting. Any other value does nothing.
	 */
	public void showPopupAds() {
		if("True".equalsIgnoreCase(mAdsPopupObj.isMedia)) {
			if(isImageExist()) {
				showPopupAdsImage();
			} else {
				showPopupAdsText();
			}
		} else if("False".equalsIgnoreCase(mAdsPopupObj.isMedia)) {
			showPopupAdsText();
		} else if("".equalsIgnoreCase(mAdsPopupObj.isMedia)) {
			if(isExitFromHomeActivity) {
				Log.d("popupads", "onDestroyShowPopupAds()/finish()");
				onDestroyShowPopupAds();						
				activityHome.finish();
			}
		}
	}

	/**
	 * Resets the activity counter, queues the next image, then shows a dialog whose message is the
	 * promotion text that matches the device language.
	 */
	public void showPopupAdsText() {
		COUNT_SECONDS = 0;
		tryDownloadNextImage();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(mAdsPopupObj.adsName);
		// Defaults to the first text, so the list must hold at least one entry; a language match
		// found below replaces it.
		String msg = mAdsPopupObj.listAdsPopupPromotionTextObject.get(0).text;
		for(int i = 0; i < mAdsPopupObj.listAdsPopupPromotionTextObject.size(); i++) {
			// Compares only the first two letters of languageCode with the device language,
			// ignoring case; for example "hu-HU" matches LANGUAGE "hu".
			if(mAdsPopupObj.listAdsPopupPromotionTextObject.get(i).languageCode.length() >= 2 && LANGUAGE.equalsIgnoreCase(mAdsPopupObj.listAdsPopupPromotionTextObject.get(i).languageCode.substring(0, 2))) {
				msg = mAdsPopupObj.listAdsPopupPromotionTextObject.get(i).text;
				break;
			}
		}
		Log.d(TAG, LANGUAGE + ":" + msg);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The click is reported before the link opens, so it is sent even if the
					// launch fails.
					doUpdateClick();
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							mAdsPopupObj.adsURL
					)));
				} catch (ActivityNotFoundException anfe) {
					// When no activity handles the market: link, the same id is opened through
					// STORE_LINK instead.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsPopupObj.adsURL.replace("market://details?id=", STORE_LINK))));
				}
				if(isExitFromHomeActivity) {
					Log.d("popupads", "onDestroyShowPopupAds()/finish()");
					onDestroyShowPopupAds();						
					activityHome.finish();
				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(isExitFromHomeActivity) {
					Log.d("popupads", "onDestroyShowPopupAds()/finish()");
					onDestroyShowPopupAds();						
					activityHome.finish();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// If the server confirms this impression, InsertImpression stores the ad id, and the
		// forward scans then skip that ad.
		doInsertImpression();		
		
		// The Cancel button is looked up after show, once the dialog's buttons exist, and is
		// hidden for three seconds.
		final Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE);		
		
		// Hide Cancel for the first 3 seconds
		btnNegative.setVisibility(View.GONE);		
		
		// Shows Cancel again after 3000 ms; onTick is empty because only the end of the countdown
		// matters.
		new CountDownTimer(3000, 1000) {
		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {			
		    	 btnNegative.setVisibility(View.VISIBLE);  	 
		     }
		  }.start();		
	}

	/**
	 * The intent carries no extras, so any ad data the image activity shows has to come from
	 * shared state such as mAdsPopupObj.
	 */
	public void showPopupAdsImage() {
		COUNT_SECONDS = 0;
		tryDownloadNextImage();
		Intent i = new Intent(activity, AdsPopupImageActivity.class);				
		activity.startActivity(i);		
	}

	/**
	 * Opens and closes a new database connection on each call; returns true once an impression for
	 * the current ad has been recorded.
	 */
	public boolean isAdsExistOnDB() {		
		AdsPopupDB db = new AdsPopupDB(activity);
		db.open();
		boolean is = db.isExist(mAdsPopupObj.adsId);
		db.close();
		return is;
	}

	public boolean isAdsClicked() {		
		AdsPopupDB db = new AdsPopupDB(activity);
		db.open();
		boolean is = db.isAdsClicked(mAdsPopupObj.adsId);
		db.close();
		return is;
	}

	/**
	 * Scans forward from CUR_INDEX + 1 and makes the first ad with no database entry current. For
	 * example, with CUR_INDEX 2 in a list of 5 where ads 3 and 4 are recorded, the loop leaves
	 * mAdsPopupObj at index 4 and CUR_INDEX at 2. The fallback then widens the request: mode 0
	 * switches to all ads, mode 1 reloads in mode 2, and mode 2 rewrites the database entries and
	 * restarts at index 0.
	 */
	public void getNextAdsPopupObj() {
		int hold = CUR_INDEX;
		for(int i = CUR_INDEX + 1; i < ListAdsPopupObj.size(); i++) {
			mAdsPopupObj = ListAdsPopupObj.get(i);
			if(!isAdsExistOnDB()) {
				CUR_INDEX = i;
				break;
			}					
		}

		// If all ads are reviewed, loop again first ads with different ads_id
		if(CUR_INDEX == hold) {			
			// Get all ads							
			if(getAllAds == 0) {				
				switchUrl();
				doRequestAds();
			} else if(getAllAds == 1) {
				getCommon(2);
				doRequestAds();
			} else {
				AdsPopupDB db = new AdsPopupDB(activityHome);
				db.open();
				db.deleteAdsNotClicked();
				db.convertToAdsNotClicked();
				db.close();
				CUR_INDEX = 0;
				// Requires a non-empty list.
				mAdsPopupObj = ListAdsPopupObj.get(0);
			}			
		}
	}
	
	/**
	 * Runs the same forward scan without the fallback, so near exit no new request or database
	 * change starts. With no unseen ad, mAdsPopupObj is left at the last entry and CUR_INDEX is
	 * unchanged.
	 */
	public void getNextAdsPopupObjBeforeExit() {		
		for(int i = CUR_INDEX + 1; i < ListAdsPopupObj.size(); i++) {
			mAdsPopupObj = ListAdsPopupObj.get(i);
			if(!isAdsExistOnDB()) {
				CUR_INDEX = i;
				break;
			}					
		}		
	}

	public boolean isAdsExistOnDB(String idads) {		
		AdsPopupDB db = new AdsPopupDB(activity);
		db.open();
		boolean is = db.isExist(idads);
		db.close();
		return is;
	}

	/**
	 * Queues at most one download: the first media ad after CUR_INDEX that has no database entry.
	 */
	public void tryDownloadNextImage() {
		for(int i = CUR_INDEX + 1; i < ListAdsPopupObj.size(); i++) {
			AdsPopupObject obj = ListAdsPopupObj.get(i);
			if("True".equals(obj.isMedia)) {				
				if(!isAdsExistOnDB(obj.adsId)) {
					// Download next image
					new AdsPopupDownloadImage(obj.mediaURL, obj.adsId).execute("");
					break;
				}				
			}
		}			
	}

	/**
	 * Returns null for a malformed address. Callers call openStream on the result inside a try, so
	 * a null ends in their catch block.
	 */
	private URL getUrl(String surl) {
		URL temp = null;
		try{
			temp = new URL(surl);
		} catch(MalformedURLException e){

		}
		return temp;
	}

	// Show Popup Ads in home screen after 3 minutes	
	public static void setupShowPopupAds() {
		// Each tick adds 5 seconds to the activity counter, capped at one hour. In the background
		// it also counts inactive time. Once that passes 3600 (on the 721st background tick, at
		// 3605), it resets and reloads ads from the first page in mode 0.
		broadcastReceiverShowPopupAds = new BroadcastReceiver() 
		{
			public void onReceive(Context c, Intent i) {				
				COUNT_SECONDS = COUNT_SECONDS + 5;
				if(COUNT_SECONDS > 60 * 60) COUNT_SECONDS = 60 * 60;

				if(!isAppOnForeGround) {
					COUNT_SECONDS_INACTIVE_MODE = COUNT_SECONDS_INACTIVE_MODE + 5;
					if(COUNT_SECONDS_INACTIVE_MODE > 60 * 60) {
						COUNT_SECONDS_INACTIVE_MODE = 0;
						// Re-load new ads after inactive mode is 60 minutes
						adsPopupCommon.getCommon(0);
						adsPopupCommon.doRequestAds();
					}
				} else {
					COUNT_SECONDS_INACTIVE_MODE = 0;
				}
			}
		};
		// 5 seconds
		activityHome.registerReceiver(broadcastReceiverShowPopupAds,
				new IntentFilter(PACKAGE_NAME + ".show_popup_ads_intent"));    
		// The registered filter and this broadcast share the same package-based action string, so
		// each alarm tick reaches the receiver above.
		pendingIntentShowPopupAds = 
				PendingIntent.getBroadcast(activityHome, 0, 
						new Intent(PACKAGE_NAME + ".show_popup_ads_intent"), 
						0);

		alarmManagerShowPopupAds = (AlarmManager) activityHome.getSystemService(Context.ALARM_SERVICE);
		// The first tick comes 10 seconds from now, then one every REPEAT_COUNT_MILLIS; RTC_WAKEUP
		// wakes the device for each tick.
		alarmManagerShowPopupAds.setRepeating(AlarmManager.RTC_WAKEUP,	            
				System.currentTimeMillis() + 10 * 1000,	            
				REPEAT_COUNT_MILLIS,
				pendingIntentShowPopupAds);
	}

	/**
	 * Uses the three fields before clearing them, so it must follow setupShowPopupAds and run only
	 * once per setup.
	 */
	public static void onDestroyShowPopupAds() {
		alarmManagerShowPopupAds.cancel(pendingIntentShowPopupAds);
		activityHome.unregisterReceiver(broadcastReceiverShowPopupAds);
		pendingIntentShowPopupAds = null;		
		alarmManagerShowPopupAds = null;
		broadcastReceiverShowPopupAds = null;
	}
	// End Show Popup Ads in home screen after 3 minutes
	
	
	// Marketing common
	public void getMarketingCommon() {		
		// Counts one more use per call and saves it. The keys are prefixed with PACKAGE_NAME, so
		// getCommon must have run first.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		isRated = prefs.getBoolean(PACKAGE_NAME + ".rating", false);
		useAppCount = prefs.getInt(PACKAGE_NAME + ".useappcount", 0);
		useAppCount = useAppCount + 1;
		saveUseAppCount();
	}

	public void saveRating(boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PACKAGE_NAME + ".rating", value);
		// commit writes synchronously before the static copy is updated.
		editor.commit();
		isRated = value;
	}

	public void saveUseAppCount() {
		Log.d("useappcount", useAppCount + "");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityHome);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PACKAGE_NAME + ".useappcount", useAppCount);	
		editor.commit();

	}

	/**
	 * Both buttons save the answer, then stop the alarm and finish the home activity, so this
	 * dialog belongs on the exit path.
	 */
	public void showRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ALERT_TITLE);		
		String msg = "If you like this app, rate us!";
		builder.setMessage(msg);		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.d("flurry", "PopRatingOK");
				
				// Log event start
				java.util.HashMap<String, String> parameters = new java.util.HashMap<String, String>();						
				parameters.put("AppName", ConstStrings.APP_NAME);			
				// Sends a Flurry event tagged with the app name before leaving for the store.
				FlurryAgent.onEvent("PopRatingOK", parameters);
				// Log event end
				
				try {
					// Tries the market: scheme first and falls back to the web store page when no
					// activity handles it.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
				} catch (ActivityNotFoundException anfe) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + PACKAGE_NAME)));
				}												
				
				saveRating(true);

				Log.d("popupads", "onDestroyShowPopupAds()/finish()");				
				onDestroyShowPopupAds();						
				activityHome.finish();
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				saveRating(false);	
				dialog.cancel();

				Log.d("popupads", "onDestroyShowPopupAds()/finish()");				
				onDestroyShowPopupAds();						
				activityHome.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Informational only; OK just closes the dialog.
	 */
	public void showPromotionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ALERT_TITLE);		
		String msg = "HOW TO USE THIS APP:";
		msg = msg + "\r\n\u2022\tCome to Browser, choose any category that you like. In each category, there are many free recipes. See Promotion for details";
		msg = msg + "\r\n\u2022\tThen, come to My Recipes to view your recipes";
		
		builder.setMessage(msg);		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {								
				dialog.cancel();
			}
		});		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	//	Promotion for free recipes
	public void showFreeRecipeDialog() {
		// The dialog body comes entirely from the popup_free_recipes layout.
		Dialog dialog = new Dialog(activity);		
		dialog.setTitle("Free Recipes for You");
		dialog.setContentView(R.layout.popup_free_recipes);
		dialog.show();
	}

	/**
	 * Maps an amount to a tier: up to 50 gives 20, up to 100 gives 35, up to 200 gives 50, up to
	 * 500 gives 100, up to 1000 gives 200, and above that 400. For example, 150 falls in (100,
	 * 200] and returns 50.
	 */
	public int getFreeRecipeNumber(int amount) {
		int rtn = 20;
		if(amount <= 20) {
			rtn = 20;
		} else if(amount > 20 && amount <= 50) {
			rtn = 20;
		} else if(amount > 50 && amount <= 100) {
			rtn = 35;
		} else if(amount > 100 && amount <= 200) {
			rtn = 50;
		} else if(amount > 200 && amount <= 500) {
			rtn = 100;
		} else if(amount > 500 && amount <= 1000) {
			rtn = 200;
		} else if(amount > 1000) {
			rtn = 400;
		}
		return rtn;
	}
	//	End Promotion for free recipes
	
	//	Interstitial ads with Admob
	private static InterstitialAd interstitialAd;
	
	/**
	 * Starts loading, then polls once a second for up to 10 seconds. The first tick that finds the
	 * ad loaded shows it, resets the counter and cancels polling; if the ad is not loaded within
	 * that window, nothing is shown.
	 */
	public static void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(interstitialAdActivity);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR)
			.build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		
		new CountDownTimer(10000, 1000) {
			public void onTick(long millisUntilFinished) {				
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					COUNT_SECONDS = 0;
					cancel();
				} else {
					Log.d("admob", "Interstitial ad was not ready to be shown.");
				}
			}
			public void onFinish() {
			}
		}.start();		
	}
	
	/**
	 * Fires only after more than 180 counted seconds, for example 37 ticks (185 s) since the last
	 * reset. The counter is cleared before loading, so a failed load waits another full period.
	 */
	public static void tryShowInterstitialAd() {
		Log.d("popupads", "COUNT_SECONDS=" + COUNT_SECONDS);
		if(COUNT_SECONDS > SHOW_POPUP_ADS_SECONDS) {
			COUNT_SECONDS = 0;
			loadInterstitialAd();					
		}		
	}
	//	End Interstitial ads with Admob

	private class RequestAds extends AsyncTask<String, String, String> {				

		@Override
		protected String doInBackground(String... params) {				
			// Being offline is treated like receiving an empty page.
			boolean online = new CommonUtils(activity).isOnline();
			try {
				if(online) {
					// For example, FROM 10 and TO 20 fill the two %d slots.
					String requestAdsUrl = String.format(RequestAdsUrl, FROM, TO);
					Log.d(TAG, "Url: " + requestAdsUrl);
					InputStream inputStream = getUrl(
							requestAdsUrl
					).openStream();

					Reader reader = new InputStreamReader(inputStream, "UTF-8");
					InputSource inputSource = new InputSource(reader);
					inputSource.setEncoding("UTF-8");

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					// create new Handler to handle XML Tags ( extends DefaultHandler )
					AdsPopupRequestParser parser = new AdsPopupRequestParser();				
					try {
						saxParser.parse(inputSource, parser);
					} finally {
						reader.close();
					}
					
					// Only the reply "disable", in any case, sets the flag; any other message
					// clears it.
					if(parser.message.equalsIgnoreCase("disable")) {
						isAppDisable = true;
					} else {
						isAppDisable = false;
					}
					Log.d("popupads", "isAppDisable=" + isAppDisable);
					
					// Get innerText Data Ads	
					tempListAdsPopupObj = parser.ListAdsPopupObj;
					ListAdsPopupObj.addAll(tempListAdsPopupObj);
					Log.d(TAG, "Request Ads: " + parser.ListAdsPopupObj.size() + "/" + ListAdsPopupObj.size());
				} else {
					tempListAdsPopupObj = new ArrayList<AdsPopupObject>();
				}

			} catch (Exception e) {
				// a failed page ends the paging, as an empty one does
				tempListAdsPopupObj = new ArrayList<AdsPopupObject>();
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread. On a non-empty page it starts the media step, which in turn
		 * requests the next page, and points the current ad at CUR_INDEX in the grown list.
		 */
		protected void onPostExecute(final String success) {	
			if(tempListAdsPopupObj.size() > 0) {
				// get media
				doLoadAdsMedia();
				// get first ads
				mAdsPopupObj = ListAdsPopupObj.get(CUR_INDEX);
			}

		}
	}

	private class LoadAdsMedia extends AsyncTask<String, String, String> {				

		@Override
		protected String doInBackground(String... params) {	
			// Only the first missing image of a load is downloaded here; later ones come from
			// tryDownloadNextImage as ads are shown.
			if(!isFirstDownloadImage) {
				// Get image file on first load
				for(int i = 0; i < tempListAdsPopupObj.size(); i++) {				
					AdsPopupObject obj = tempListAdsPopupObj.get(i);
					// Don't download exist image
					if("True".equals(obj.isMedia) && !isAdsExistOnDB(obj.adsId)) {
						isFirstDownloadImage = true;
						final AdsPopupObject media = obj;
						// The download task is started on the UI thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								new AdsPopupDownloadImage(media.mediaURL, media.adsId).execute("");
							}
						});
						break;
					}				
				}
			}
			
			return null;
		}

		/**
		 * Advances the window by STEP and requests again, for example 0..10 becomes 10..20; an
		 * empty page ends the chain.
		 */
		protected void onPostExecute(final String success) {
			// Request the next page of ads
			if(tempListAdsPopupObj.size() > 0) {
				FROM = FROM + STEP;
				TO = TO + STEP;
				doRequestAds();
			}
		}
	}

	/**
	 * Reports an impression for the current ad; success requires the reply to equal message
	 * exactly.
	 */
	private class InsertImpression extends AsyncTask<String, String, String> {				
		String message = "Insert successful!";
		boolean beDone = false;

		@Override
		protected String doInBackground(String... params) {				
			try {								
				// Reads the shared mAdsPopupObj here and again in onPostExecute, so the current ad
				// must not change while the task runs for the id sent and the id saved to match.
				String str = InsertImpressionUrl + mAdsPopupObj.adsId;
				Log.d(TAG, "Url: " + str);
				InputStream inputStream = getUrl(
						str							
						).openStream();

				Reader reader = new InputStreamReader(inputStream, "UTF-8");
				InputSource inputSource = new InputSource(reader);
				inputSource.setEncoding("UTF-8");

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				// create new Handler to handle XML Tags ( extends DefaultHandler )
				AdsPopupCommonParser parser = new AdsPopupCommonParser();				
				try {
					saxParser.parse(inputSource, parser);
				} finally {
					reader.close();
				}
				if(message.equals(parser.message)) {
					beDone = true;
				} else {
					beDone = false;
				}
				Log.d(TAG, "Insert Impression: " + parser.message);							

			} catch (Exception e) {
				beDone = false;
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * A confirmed impression stores the ad with the current time. That record is what
		 * isAdsExistOnDB checks, so after a failed call the ad can be chosen again.
		 */
		protected void onPostExecute(final String success) {
			if(beDone) {
				// Save Ads to DB
				AdsPopupDB mDB = new AdsPopupDB(activity);						
				mDB.open();	
				mDB.insertAds(mAdsPopupObj.adsId, mAdsPopupObj.adsName, CommonUtils.getSysDateTime());
				mDB.close();
			}							
		}
	}

	/**
	 * Follows the same request-and-confirm flow as InsertImpression against the click URL and
	 * expects the same success text.
	 */
	private class UpdateClick extends AsyncTask<String, String, String> {				
		String message = "Insert successful!";
		boolean beDone = false;

		@Override
		protected String doInBackground(String... params) {				
			try {								
				String str = UpdateClickUrl + mAdsPopupObj.adsId;
				Log.d(TAG, "Url: " + str);
				InputStream inputStream = getUrl(
						str							
						).openStream();

				Reader reader = new InputStreamReader(inputStream, "UTF-8");
				InputSource inputSource = new InputSource(reader);
				inputSource.setEncoding("UTF-8");

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				// create new Handler to handle XML Tags ( extends DefaultHandler )
				AdsPopupCommonParser parser = new AdsPopupCommonParser();				
				try {
					saxParser.parse(inputSource, parser);
				} finally {
					reader.close();
				}
				if(message.equals(parser.message)) {
					beDone = true;
				} else {
					beDone = false;
				}
				Log.d(TAG, "Update Click: " + parser.message);							

			} catch (Exception e) {
				beDone = false;
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Marks the current ad as clicked in the database only after the server confirms.
		 */
		protected void onPostExecute(final String success) {
			if(beDone) {
				// Update Ads to DB
				AdsPopupDB mDB = new AdsPopupDB(activity);						
				mDB.open();
				mDB.updateAdsClicked(mAdsPopupObj.adsId);
				mDB.close();						
			}							
		}
	}


}
