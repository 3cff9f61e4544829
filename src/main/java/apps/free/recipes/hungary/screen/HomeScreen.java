/*
 * Builds the app's main tabbed screen and handles its start-up and exit. onCreate reports a launch
 * event and, when online, starts downloads for recipe entries whose downloadStatus is 0. It then
 * runs the static AdsPopupCommon setup calls and builds four tabs whose custom buttons repaint
 * themselves and store the chosen index in ConstStrings.CURRENT_TAB. That index is static, so it
 * outlives this activity, and a recreated screen reopens the last tab. A back press either shows a
 * rating dialog or takes the exit path, which may show a popup ad before finishing.
 */
package apps.free.recipes.hungary.screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.CommonUtils;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.commons.Utils;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.download.DownloadFile;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonTabActivity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class HomeScreen extends CommonTabActivity {

	/**
	 * Holds the view found by android.R.id.tabhost; tabs are added through this reference, while
	 * the click handlers and the restore switch select tabs through getTabHost().
	 */
	public TabHost tabHost;

	private AdsPopupCommon adsPopupCommon;
	static final String TAG = "admob";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homescreen);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("AppName", ConstStrings.APP_NAME);
		parameters.put("Store", ConstStrings.STORE_NAME);
		FlurryAgent.onEvent("Launch", parameters);

		// Check internet connection
		Utils utils = new Utils(App.getContext());
		// Downloads are started only when Utils reports a connection; offline, no download task is
		// created here.
		boolean isOnline = utils.isOnline();
		if (isOnline)
			continueDownload();

		// For showing ads popup
		AdsPopupCommon.activityHome = HomeScreen.this;

		// activityHome is assigned before any AdsPopupCommon call, so every static setup step that
		// follows runs with this activity already stored.
		AdsPopupCommon.initRecipes();

		adsPopupCommon = new AdsPopupCommon(HomeScreen.this);
		adsPopupCommon.getCommon(0);
		adsPopupCommon.doRequestAds();

		AdsPopupCommon.setupShowPopupAds();

		adsPopupCommon.getMarketingCommon();

		Log.d("Recipe", "useAppCount = " + AdsPopupCommon.useAppCount);

		
		// useAppCount is read after the marketing setup; the promotion dialog shows for counts up
		// to 3 and the interstitial loads from 2 on, so counts 2 and 3 get both.
		if (AdsPopupCommon.useAppCount <= 3) {
			adsPopupCommon.showPromotionDialog();
		}

		// Get Activity of application to AdsPopupCommon
		AdsPopupCommon.interstitialAdActivity = HomeScreen.this;

		// Load the interstitial ad from the second use on
		if (AdsPopupCommon.useAppCount >= 2) {
			AdsPopupCommon.loadInterstitialAd();
		}

		// Init Tabhost view
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Create tab specs
		TabHost.TabSpec myfoodsTab = tabHost.newTabSpec("My Recipes");
		// The tags only name the specs; tabs are selected by index, and the index follows the
		// addTab order below.
		TabHost.TabSpec favoritesTab = tabHost.newTabSpec("Favorious");
		TabHost.TabSpec categoriesTab = tabHost.newTabSpec("Browser");

		TabHost.TabSpec informationTab = tabHost.newTabSpec("Information");

		// Set name tab
		myfoodsTab.setIndicator("My Recipes");
		favoritesTab.setIndicator("Favorites");
		categoriesTab.setIndicator("Browser");
		informationTab.setIndicator("Information");

		// Set content for tab
		myfoodsTab.setContent(new Intent(this, MyFoods.class));
		favoritesTab.setContent(new Intent(this, Favorites.class));
		categoriesTab.setContent(new Intent(this, Categories.class));
		informationTab.setContent(new Intent(this, Information.class));

		// Each handler paints its own button with the active drawable and the other three with
		// normal ones, so only one button looks selected; the same pattern repeats for indices 0
		// to 3.
		final Button buttonMyFoods = (Button) findViewById(R.id.button_tab_myfoods);
		final Button buttonFavorites = (Button) findViewById(R.id.button_tab_favorites);
		final Button buttonBrowser = (Button) findViewById(R.id.button_tab_browser);
		final Button buttonInformation = (Button) findViewById(R.id.button_tab_information);

		// Set style for My foods at the first
		buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_tab_myfoods_active));

		buttonMyFoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Draw My foods tab active
				buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_tab_myfoods_active));

				// Draw another tabs is normal
				buttonFavorites.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_favorites_normal));
				buttonBrowser.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_browser_normal));
				buttonInformation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_info_normal));

				// CURRENT_TAB is static, so the choice survives this activity and is read by the
				// switch in the next onCreate.
				ConstStrings.CURRENT_TAB = 0;
				// Set Current Tab
				getTabHost().setCurrentTab(0);
			}
		});

		buttonFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Draw My foods tab normal
				buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_tab_myfoods_normal));

				// Draw Favorites tab active, the others normal
				buttonFavorites.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_favorites_active));
				buttonBrowser.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_browser_normal));
				buttonInformation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_info_normal));
				ConstStrings.CURRENT_TAB = 1;
				// Set Current Tab
				getTabHost().setCurrentTab(1);
			}
		});

		buttonBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Draw My foods tab normal
				buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_tab_myfoods_normal));

				// Draw Browser tab active, the others normal
				buttonFavorites.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_favorites_normal));
				buttonBrowser.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_browser_active));
				buttonInformation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_info_normal));

				ConstStrings.CURRENT_TAB = 2;
				// Set Current Tab
				getTabHost().setCurrentTab(2);
			}
		});

		buttonInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Draw My foods tab normal
				buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_tab_myfoods_normal));

				// Draw Information tab active, the others normal
				buttonFavorites.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_favorites_normal));
				buttonBrowser.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_browser_normal));
				buttonInformation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.button_tab_info_active));

				ConstStrings.CURRENT_TAB = 3;
				// Set Current Tab
				getTabHost().setCurrentTab(3);
			}
		});

		// Set contents to view
		tabHost.addTab(myfoodsTab);
		// The addTab order fixes the indices: My Recipes 0, Favorites 1, Browser 2, Information 3,
		// matching the values the listeners store.
		tabHost.addTab(favoritesTab);
		tabHost.addTab(categoriesTab);
		tabHost.addTab(informationTab);

		// Set current tab
		switch (ConstStrings.CURRENT_TAB) {

		// Runs after the tabs are added, because setCurrentTab needs the target index to exist;
		// for example, CURRENT_TAB 2 paints Browser active and opens the Categories activity.
		case 0:
			// Draw My foods tab active
			buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_myfoods_active));

			// Draw another tabs is normal
			buttonFavorites.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_favorites_normal));
			buttonBrowser.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_browser_normal));
			buttonInformation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_info_normal));
			// Set Current Tab
			getTabHost().setCurrentTab(0);
			break;

		case 1:
			// Draw My foods tab normal
			buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_myfoods_normal));
			// Draw Favorites tab active, the others normal
			buttonFavorites.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_favorites_active));
			buttonBrowser.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_browser_normal));
			buttonInformation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_info_normal));

			// Set Current Tab
			getTabHost().setCurrentTab(1);

			break;
		case 2:
			// Draw My foods tab normal
			buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_myfoods_normal));
			// Draw Browser tab active, the others normal
			buttonFavorites.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_favorites_normal));
			buttonBrowser.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_browser_active));
			buttonInformation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_info_normal));

			// Set Current Tab
			getTabHost().setCurrentTab(2);

			break;
		case 3:
			// Draw My foods tab normal
			buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_myfoods_normal));
			// Draw Information tab active, the others normal
			buttonFavorites.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_favorites_normal));
			buttonBrowser.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_browser_normal));
			buttonInformation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_info_active));

			// Set Current Tab
			getTabHost().setCurrentTab(3);

			break;
		// Any stored value outside 0 to 3 falls back to the first tab, painted the same way as
		// case 0.
		default:
			buttonMyFoods.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_myfoods_active));
			// Draw another tabs is normal
			buttonFavorites.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_favorites_normal));
			buttonBrowser.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_browser_normal));
			buttonInformation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_tab_info_normal));

			// Set Current Tab
			getTabHost().setCurrentTab(0);
			break;

		}
	}

	@Override
	protected void onStart() {
		// Each onStart opens a Flurry session that the matching onStop closes, so the Launch and
		// PopRating events are sent while a session is open.
		super.onStart();
		// Enable Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disable Flurry
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Walks the shared static list of recipe entries and starts a DownloadFile task for each entry
	 * whose downloadStatus is 0, passing its list index with the entry. Entries with any other
	 * status are left alone, and an empty list starts nothing.
	 */
	private void continueDownload() {
		for (int i = 0; i < MyFoodCommon.listMyFoodObject.size(); i++) {

			if (MyFoodCommon.listMyFoodObject.get(i).downloadStatus == 0) {

				MyFoodObject tmpMyFoodObject = MyFoodCommon.listMyFoodObject
						.get(i);
				// The flag is set on the shared entry before the task is created, so it is already
				// set when execute() is called.
				tmpMyFoodObject.onDownloadingOrExtracting = 1;

				DownloadFile dl = new DownloadFile(i, tmpMyFoodObject,
						tmpMyFoodObject.dataUrl, tmpMyFoodObject.imageUrl,
						tmpMyFoodObject.title, tmpMyFoodObject.title, String
								.valueOf(tmpMyFoodObject.id));
				dl.execute("");
			}
		}
	}

	/**
	 * Exit path for a back press, with isExitFromHomeActivity set first for the AdsPopupCommon
	 * calls below. When online and isAdsExistOnDB() returns false, showPopupAds() is called and
	 * the activity is not finished here. Otherwise the code advances with
	 * getNextAdsPopupObjBeforeExit() and checks once more. If the check still returns true, or the
	 * device is offline, onDestroyShowPopupAds() ends the popup state and the activity finishes.
	 */
	private void tryShowPopupAdsBeforeExit() {
		AdsPopupCommon.isExitFromHomeActivity = true;

		CommonUtils commonUtils = new CommonUtils(HomeScreen.this);

		// Device has connected internet
		if (commonUtils.isOnline()) {
			if (!adsPopupCommon.isAdsExistOnDB()) {
				adsPopupCommon.showPopupAds();
			} else {
				adsPopupCommon.getNextAdsPopupObjBeforeExit();
				if (!adsPopupCommon.isAdsExistOnDB()) {
					adsPopupCommon.showPopupAds();
				} else {
					Log.d("popupads",
							"onDestroyShowPopupAds()/finish()");
					AdsPopupCommon.onDestroyShowPopupAds();
					this.finish();
				}
			}
		} else {// Device hasn't connected internet
			Log.d("popupads", "onDestroyShowPopupAds()/finish()");
			AdsPopupCommon.onDestroyShowPopupAds();
			this.finish();
		}

	}

	@Override
	public void onBackPressed() {
		// The rating dialog replaces the exit while the app is unrated and useAppCount leaves
		// remainder 2 when divided by 3. Counts 2, 5 and 8 qualify, so with a count of 5 a back
		// press opens the dialog and does not exit, while a count of 6 goes straight to the exit
		// path.
		if (!AdsPopupCommon.isRated && (AdsPopupCommon.useAppCount % 3 == 2)) {
			Log.d("flurry", "PopRating");
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("AppName", ConstStrings.APP_NAME);
			FlurryAgent.onEvent("PopRating", paras);

			adsPopupCommon.showRatingDialog();

		} else {
			tryShowPopupAdsBeforeExit();
		}
	}

}
