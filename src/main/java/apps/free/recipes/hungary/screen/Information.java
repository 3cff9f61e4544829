/*
 * Shows a paged list of other apps fetched from a web catalog, with buttons to share the app and
 * send feedback. Each page is loaded on a worker thread that runs two catalog queries, parses both
 * with MoreAppsParser and appends the results to parallel lists. The thread then posts FINISH or
 * FAILURE to a main-thread Handler, which either attaches the adapter or offers a retry. onDestroy
 * nulls those lists under the same lock, which tells a loader still running to drop its results.
 * Back presses are handed to the parent activity.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.MoreAppsAdapter;
import apps.free.recipes.hungary.commons.CommonUtils;
import apps.free.recipes.hungary.mailclient.FeedBackMail;
import apps.free.recipes.hungary.mailclient.ShareMailApp;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;
import apps.free.recipes.hungary.parserxml.MoreAppsParser;

import com.flurry.android.FlurryAgent;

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

public class Information extends CommonActivity {
	private Button buttonMoreApp = null;
	private Button buttonShareApp = null;
	private Button buttonFeedback = null;
	private MoreAppsAdapter moreAppsAdapter = null;
	/**
	 * Progress dialog created by each showParserXML call; it is dismissed when the page is shown
	 * or from the retry dialog.
	 */
	private ProgressDialog pd = null;
	private ListView myList = null;
	private TextView tvAppName;

	private AdsPopupCommon adsPopupCommon;

	// Handler message codes
	private final int FINISH = 1;
	private final int FAILURE = 0;

	// For parser xml
	private List<String> listIdApp = new ArrayList<String>();
	/**
	 * These parallel lists are filled in the same order, so one index names one app in every list,
	 * and a row's position is used directly to read its name and store link.
	 */
	private List<String> listAppName = new ArrayList<String>();
	private List<String> listLanguage = new ArrayList<String>();
	private List<String> listDescription = new ArrayList<String>();
	private List<String> listThumbnail = new ArrayList<String>();
	private List<String> listUrlAppStore = new ArrayList<String>();
	private List<String> listScreenShotUrl = new ArrayList<String>();
	private List<String> listUrlScreenShot = new ArrayList<String>();

	/**
	 * Paging window sent as from and to in both queries. It starts at 1 and 5, and each Load more
	 * shifts both by step, giving 6 and 10, then 11 and 15.
	 */
	private int from = 1;
	private int to = 5;
	private int step = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);

		adsPopupCommon = new AdsPopupCommon(Information.this);

		myList = (ListView) findViewById(R.id.listApps);
		tvAppName = (TextView) findViewById(R.id.information_app_name);
		tvAppName.setText(R.string.app_name);
		buttonMoreApp = (Button) findViewById(R.id.information_loadmore_button);

		buttonMoreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window moves before loading, and the new page is appended to the rows
				// already listed rather than replacing them.
				from = from + step;
				to = to + step;
				showParserXML();
			}
		});

		buttonShareApp = (Button) findViewById(R.id.information_share_button);
		buttonShareApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareMailApp smail = new ShareMailApp(Information.this);
				smail.sharemailfunction();
			}
		});

		buttonFeedback = (Button) findViewById(R.id.information_feedback_button);
		buttonFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackMail fmail = new FeedBackMail(Information.this);
				fmail.feedbackfunction();
			}
		});

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				HashMap<String, String> parameters = new HashMap<String, String>();
				// The clicked position indexes the parallel lists, so the Flurry event and the
				// opened link refer to the app at that row.
				parameters.put("AppName", listAppName.get(pos));
				FlurryAgent.onEvent("ClickApp", parameters);

				// Load url when clicking on list
				String urlAppStore = listUrlAppStore.get(pos);

				// Start an activity with a url
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(urlAppStore));
				startActivity(intent);

				
			}
		});

		// The first page loads as soon as the screen is built, using the initial window of 1 to 5.
		showParserXML();

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and can touch the
	 * views; the worker thread sends only the two codes, and any other value is ignored.
	 */
	Handler hRefresh = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				updateInterface();
				break;
			case FAILURE:
				showServerNotResponse();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns null when the string is not a valid URL, after printing the stack trace.
	 */
	private URL getUrl(String surl) {
		URL temp = null;
		try {
			temp = new URL(surl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Shows a modal progress dialog and starts a worker thread for ParserXML. Parse, configuration
	 * and I/O failures send FAILURE and stop the thread; a MalformedURLException is only printed,
	 * and the thread then sends FINISH as it does on success.
	 */
	public void showParserXML() {
		pd = ProgressDialog.show(this, "", "Please wait for few seconds...",
				true);
		Thread PaserThread = new Thread() {
			@Override
			public void run() {
				try {
					ParserXML();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				} catch (SAXException e) {
					e.printStackTrace();
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					hRefresh.sendEmptyMessage(FAILURE);
					return;
				}
				hRefresh.sendEmptyMessage(FINISH);
				try {
					super.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		PaserThread.start();
	}

	/**
	 * Fetches one page twice with the same from and to, first from the app-list query and then
	 * from the category query. Each fetch uses its own UTF-8 reader and a fresh SAX parser and
	 * handler, and each reader is closed in a finally block even when parsing throws.
	 */
	private void ParserXML() throws IOException, ParserConfigurationException,
			SAXException {
		String getAppUrl = "http://apps-catalog.example/WebServices/adSystem.asmx/GetApps?idLanguage=1&idMarket=6&user=YOUR_USER&pass=YOUR_PASSWORD&from="
				+ String.valueOf(from) + "&to=" + String.valueOf(to);
		InputStream inputStream = getUrl(getAppUrl).openStream();
		Reader reader = new InputStreamReader(inputStream, "UTF-8");
		InputSource inputSource = new InputSource(reader);
		inputSource.setEncoding("UTF-8");

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();

		MoreAppsParser myXMLHandler = new MoreAppsParser();
		try {
			saxParser.parse(inputSource, myXMLHandler);
		} finally {
			reader.close();
		}

		String getGameUrl = "http://apps-catalog.example/WebServices/adSystem.asmx/GetApps?idCategory=42&idMarket=6&user=YOUR_USER&pass=YOUR_PASSWORD&from="
				+ String.valueOf(from) + "&to=" + String.valueOf(to);
		inputStream = getUrl(getGameUrl).openStream();
		Reader readerGames = new InputStreamReader(inputStream, "UTF-8");
		InputSource inputSourceGames = new InputSource(readerGames);
		inputSourceGames.setEncoding("UTF-8");

		SAXParserFactory spfGames = SAXParserFactory.newInstance();
		saxParser = spfGames.newSAXParser();

		MoreAppsParser myXMLHandlerGames = new MoreAppsParser();
		try {
			saxParser.parse(inputSourceGames, myXMLHandlerGames);
		} finally {
			readerGames.close();
		}

		// the apps are kept only when the games are read too, so that Retry adds each once
		synchronized (this) {
			// the screen was left while loading
			if (listIdApp == null) {
				return;
			}
			// Apps are appended before games, so for a window of 1 to 5 the new rows are that
			// page's app results followed by its game results; the adapter is rebuilt over the
			// whole lists each time.
			listIdApp.addAll(myXMLHandler.getListIdApp());
			listAppName.addAll(myXMLHandler.getListAppName());
			listLanguage.addAll(myXMLHandler.getListLanguage());
			listDescription.addAll(myXMLHandler.getListDescription());
			listThumbnail.addAll(myXMLHandler.getListThumbnail());
			listUrlAppStore.addAll(myXMLHandler.getListUrlAppStore());
			listUrlScreenShot.addAll(myXMLHandler.getListUrlScreenShot());
			listScreenShotUrl.addAll(myXMLHandler.getListScreenShotUrl());

			listIdApp.addAll(myXMLHandlerGames.getListIdApp());
			listAppName.addAll(myXMLHandlerGames.getListAppName());
			listLanguage.addAll(myXMLHandlerGames.getListLanguage());
			listDescription.addAll(myXMLHandlerGames.getListDescription());
			listThumbnail.addAll(myXMLHandlerGames.getListThumbnail());
			listUrlAppStore.addAll(myXMLHandlerGames.getListUrlAppStore());
			listUrlScreenShot.addAll(myXMLHandlerGames.getListUrlScreenShot());
			listScreenShotUrl.addAll(myXMLHandlerGames.getListScreenShotUrl());

			moreAppsAdapter = new MoreAppsAdapter(this, listAppName,
					listDescription, listThumbnail, listLanguage,
					listScreenShotUrl);
		}
	}

	/**
	 * Runs on the main thread after FINISH; it dismisses the progress dialog and attaches the
	 * adapter built by the last successful load.
	 */
	public void updateInterface() {
		if (myList == null) {
			return; // the screen was left while loading
		}
		pd.dismiss();
		myList.setAdapter(moreAppsAdapter);

	}

	/**
	 * Non-cancelable dialog shown after FAILURE. Retry reloads the current from and to window, so
	 * a failed Load more asks for the same page again, and Cancel only closes the dialogs.
	 */
	public void showServerNotResponse() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Information");
		builder.setIcon(R.drawable.indicator_input_error);
		builder.setMessage("Server does not response")
				.setCancelable(false)
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (pd.isShowing()) {
									pd.dismiss();
								}

								showParserXML();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (pd.isShowing()) {
									pd.dismiss();
								}
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// Hands the press to the hosting activity, so when this screen is a HomeScreen tab, a back
		// press runs that screen's rating or exit logic.
		getParent().onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Every list is nulled under the same lock as ParserXML's append step, so a loader still
		// running either finishes appending first or then finds listIdApp null and returns.
		// Clearing myList makes a late FINISH message return early in updateInterface. Any
		// exception here is swallowed, so super.onDestroy() always runs.
		try {
			synchronized (this) {
				if (listIdApp != null) {
					listIdApp = null;
				}

				if (listAppName != null) {
					listAppName = null;
				}

				if (listLanguage != null) {
					listLanguage = null;
				}

				if (listDescription != null) {
					listDescription = null;
				}

				if (listThumbnail != null) {
					listThumbnail = null;
				}

				if (listUrlAppStore != null) {
					listUrlAppStore = null;
				}

				if (listUrlScreenShot != null) {
					listUrlScreenShot = null;
				}

				if (listScreenShotUrl != null) {
					listScreenShotUrl = null;
				}

				if (moreAppsAdapter != null) {
					moreAppsAdapter = null;
				}
			}
			
			myList.setAdapter(null);
			myList = null;
			if (buttonMoreApp != null) {
				buttonMoreApp = null;
			}
			if (buttonShareApp != null) {
				buttonShareApp = null;
			}
			if (buttonFeedback != null) {
				buttonFeedback = null;
			}	
			if (tvAppName != null) {
				tvAppName = null;
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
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
	protected void onResume() {
		super.onResume();

		// Check here because exit from browser
		if (AdsPopupCommon.isExitFromBrowser) {
			// The flag is cleared before anything is shown, so each return from the browser leads
			// to at most one ad attempt here.
			AdsPopupCommon.isExitFromBrowser = false;

			Log.d("popupads", "tryShowPopupAds");
			if (!AdsPopupCommon.isAppDisable) {
				tryShowPopupAds();
			} else {
				AdsPopupCommon.tryShowInterstitialAd();
			}
		}

	}

	/**
	 * Works like HomeScreen's exit path but never finishes the activity. It acts only when online
	 * and only once COUNT_SECONDS is greater than SHOW_POPUP_ADS_SECONDS. It shows the popup when
	 * isAdsExistOnDB() returns false, and otherwise advances once with getNextAdsPopupObj() and
	 * checks again.
	 */
	private void tryShowPopupAds() {
		CommonUtils commonUtils = new CommonUtils(Information.this);

		// Device has connected internet
		if (commonUtils.isOnline()) {
			if (AdsPopupCommon.COUNT_SECONDS > AdsPopupCommon.SHOW_POPUP_ADS_SECONDS) {
				if (!adsPopupCommon.isAdsExistOnDB()) {
					adsPopupCommon.showPopupAds();
				} else {
					adsPopupCommon.getNextAdsPopupObj();
					if (!adsPopupCommon.isAdsExistOnDB()) {
						adsPopupCommon.showPopupAds();
					}
				}
			}

		}
	}
}
