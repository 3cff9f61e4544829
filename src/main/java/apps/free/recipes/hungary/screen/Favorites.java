/*
 * Lists the user's saved favorite recipes and lets them open one in FavoritesDetails or delete
 * several at once, with a banner ad and popup ads around it. updateInterface runs on every
 * onStart: getDataFromDB copies all rows from FavoritesDBAdapter into a set of parallel lists, and
 * a new FavoritesAdapter is built over them. The same index selects a row in the list view, an
 * item in the delete dialog, and an entry in every parallel list. That is why all the lists must
 * be filled and replaced together. onResume reads static flags on AdsPopupCommon to decide whether
 * to show a popup or interstitial ad after the user comes back from a browser or the details
 * screen.
 */
package apps.free.recipes.hungary.screen;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.FavoritesAdapter;
import apps.free.recipes.hungary.commons.CommonUtils;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Favorites extends CommonActivity {
    static final String TAG = "Recipe";

    private FavoritesDBAdapter mDB;
    private Cursor mCursor;

    /**
     * Parallel lists filled one entry per cursor row by getData. Entry i of each list describes
     * the same favorite, so they must always have equal sizes.
     */
    private List<String> listID = new ArrayList<String>();
    private List<String> listTitle = new ArrayList<String>();
    private List<String> listThumbnail = new ArrayList<String>();

    private List<String> listCachnau = new ArrayList<String>();
    private List<String> listThanhPhan = new ArrayList<String>();
    private List<String> listSavedTime = new ArrayList<String>();
    private List<String> listAnhMinhHoa = new ArrayList<String>();

    /**
     * Holds the raw composite key from column 6 in "category.recipe" form. listRecipeID and
     * listCategoryID hold its two halves, split at the last dot.
     */
    private List<String> listIDandCategoryID = new ArrayList<String>();
    private List<String> listRecipeID = new ArrayList<String>();
    private List<String> listCategoryID = new ArrayList<String>();

    Context context;

    // Variables for inapp-billing
    boolean mIsOwned = false;

    private ListView myList;
    private FavoritesAdapter adapter;

    private AdsPopupCommon adsPopupCommon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites_screen);

        context = this;

        adsPopupCommon = new AdsPopupCommon(this);

        myList = (ListView) findViewById(R.id.favorites_screen_list);

        Button buttonDelete = (Button) findViewById(R.id.favorites_screen_delete_button);
        buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(Favorites.this);

                // Shows an information-only dialog when no favorites are loaded, so the
                // multi-choice dialog is never built from empty lists.
                if (listID == null || listID.isEmpty()) {
                    builder.setTitle("Information").setMessage("There is no recipe to delete.").setCancelable(false)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    // Collects composite keys rather than positions, so deleteFavorites receives
                    // the same keys that are stored in column 6.
                    final List<String> selectedIdAndCategory = new ArrayList<String>(listID.size());

                    final CharSequence[] items = listTitle.toArray(new CharSequence[listTitle.size()]);

                    builder.setTitle("Select recipes to delete").setCancelable(false)
                            .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                    if (isChecked) {
                                        selectedIdAndCategory.add(listIDandCategoryID.get(whichButton));
                                    } else if (selectedIdAndCategory.contains(listIDandCategoryID.get(whichButton))) {
                                        selectedIdAndCategory.remove(listIDandCategoryID.get(whichButton));
                                    }
                                }
                            }).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The toast appears only when deleteRecipes reports success.
                                    // The list is reloaded either way, so it always shows what the
                                    // database now holds.
                                    if (deleteRecipes(selectedIdAndCategory)) {
                                        Toast toast = Toast.makeText(Favorites.this, "Recipe(s) deleted", Toast.LENGTH_SHORT);
                                        // Centers the toast vertically, then shifts it 150 pixels
                                        // down from that center.
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
                                        toast.show();
                                    }

                                    updateInterface();

                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog subAlert = builder.create();
                    subAlert.show();
                }

            }
        });

        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bd = new Bundle();
                // position indexes every parallel list at once. FavoritesDetails reads the
                // recipe's stored fields back from these bundle keys, so it needs no database
                // query of its own.
                bd.putSerializable("Id", listID.get(position));
                bd.putSerializable("Title", listTitle.get(position));
                bd.putSerializable("Cachnau", listCachnau.get(position));
                bd.putSerializable("ThanhPhan", listThanhPhan.get(position));
                bd.putSerializable("AnhMinhHoa", listAnhMinhHoa.get(position));
                bd.putSerializable("Thumbnail", listThumbnail.get(position));
                bd.putSerializable("IdAndCategoryID", listIDandCategoryID.get(position));

                bd.putSerializable("RecipeID", listRecipeID.get(position));
                bd.putSerializable("CategoryID", listCategoryID.get(position));

                Intent intent = new Intent(Favorites.this, FavoritesDetails.class);
                intent.putExtras(bd);
                startActivity(intent);
            }

        });

        String base64EncodedPublicKey = getString(R.string.base_64_encoded_public_key_prefix) + "/H0rBiwY43imGKQjsTB........aQIDAQAB";

        Log.d(TAG, "Creating IAB helper.");

        loadAd();

    }

    private void doUnlock() {
        try {
            final int TRIAL = 1;
            final FileOutputStream fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE);
            fos.write(TRIAL);
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    private boolean isUnlocked() {
        int status = -1;
        final int TRIAL = 1;
        final int BUY = 0;
        boolean isBuy = false;
        try {
            final FileInputStream fis = openFileInput("recipe_buy_status_____");
            status = fis.read();
            fis.close();
        } catch (FileNotFoundException e) {
            try {
                final FileOutputStream fos = openFileOutput("recipe_buy_status_____", Context.MODE_PRIVATE);
                fos.write(BUY);
                fos.close();
                status = BUY;
            } catch (FileNotFoundException e1) {
            } catch (IOException e1) {
            }
        } catch (IOException e) {
        }

        if (status == TRIAL) {
            Log.d(TAG, "Be unlocked. Status saved on the device");
            isBuy = true;
        } else if (mIsOwned) {
            // Prevent user reinstall app and can't access premium item
            Log.d(TAG, "Be bought. Because of reinstalling app, Status do not save on the device");
            doUnlock();
            isBuy = true;
        }

        return isBuy;
    }

    private void refreshUI() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each session opened here is closed by onEndSession in onStop, so the two calls must stay
        // paired.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        // Reloads on every start, so favorites deleted or changed on another screen show up when
        // this one becomes visible again.
        updateInterface();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void updateInterface() {

        getDataFromDB();

        // A new adapter is needed each time because getDataFromDB replaces the list objects rather
        // than clearing them, so an old adapter would still point at the stale lists.
        adapter = new FavoritesAdapter(this, listTitle, listThumbnail, listCategoryID, listSavedTime);
        myList.setAdapter(adapter);

    }

    private boolean deleteRecipes(List<String> listDeleted) {
        // Deletion runs only while external storage is mounted. Otherwise nothing is touched and
        // false is returned, so the caller skips its success toast.
        String SDcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(SDcardState)) {
            mDB = new FavoritesDBAdapter(this);

            mDB.open();
            mDB.deleteFavorites(listDeleted);
            mDB.close();
            return true;
        }
        return false;
    }

    /**
     * Copies the cursor's current row into every parallel list. Column 3 goes to listCachnau and
     * column 2 to listThanhPhan, so the column order here does not follow the list order.
     */
    public void getData(Cursor c) {

        listID.add(c.getString(0));

        listTitle.add(c.getString(1));

        listCachnau.add(c.getString(3));
        listThanhPhan.add(c.getString(2));
        listSavedTime.add(c.getString(7));

        listThumbnail.add(c.getString(4));
        listAnhMinhHoa.add(c.getString(5));

        listIDandCategoryID.add(c.getString(6));

        // Splits the composite key from column 6 once per row. For example, "12.345" gives recipe
        // ID "345" and category ID "12".
        listRecipeID.add(getRecipeID(c.getString(6)));

        listCategoryID.add(getCategoryID(c.getString(6)));

    }

    /**
     * New lists are created instead of clearing the old ones. This empties the previous contents
     * before the rows are added again, so repeated calls never duplicate entries.
     */
    public void getDataFromDB() {

        listID = new ArrayList<String>();
        listTitle = new ArrayList<String>();
        listThumbnail = new ArrayList<String>();
        listCachnau = new ArrayList<String>();
        listThanhPhan = new ArrayList<String>();
        listSavedTime = new ArrayList<String>();
        listAnhMinhHoa = new ArrayList<String>();
        listIDandCategoryID = new ArrayList<String>();

        listRecipeID = new ArrayList<String>();
        listCategoryID = new ArrayList<String>();

        mDB = new FavoritesDBAdapter(this);
        mDB.open();
        mCursor = mDB.getAllFoodsByTitle();

        // The count check is needed because the do-while would otherwise call getData once on an
        // empty cursor. moveToFirst positions it on the first row before that first call.
        if (mCursor.getCount() != 0) {
            mCursor.moveToFirst(); // move the cursor to the first item
            do {
                getData(mCursor);
            } while (mCursor.moveToNext()); // move the cursor to the next item
        }

        // Everything needed has been copied into the lists by now, so the cursor and the database
        // are closed rather than kept open.
        mCursor.close();
        mDB.close();
    }

    /**
     * Keeps everything before the last dot, so "a.b.7" gives "a.b". A key with no dot makes
     * lastIndexOf return -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
     */
    private String getCategoryID(String key) {
        return key.substring(0, key.lastIndexOf("."));
    }

    /**
     * Keeps everything after the last dot, so "a.b.7" gives "7". A key with no dot is returned
     * whole, because -1 + 1 is 0.
     */
    private String getRecipeID(String key) {
        return key.substring(key.lastIndexOf(".") + 1, key.length());
    }

    @Override
    protected void onDestroy() {

        try {
            Log.v("Messages", "Destroy");
            mDB = null;
            Log.d(TAG, "Destroying helper.");

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.getParent().onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each flag is reset before the ad is attempted, so one return from the browser or the
        // details screen triggers at most one ad. When AdsPopupCommon.isAppDisable is set, an
        // interstitial is tried instead of the popup.
        if (AdsPopupCommon.isExitFromBrowser) {
            AdsPopupCommon.isExitFromBrowser = false;
            Log.d("popupads", "tryShowPopupAds");
            if (!AdsPopupCommon.isAppDisable) {
                tryShowPopupAds();
            } else {
                AdsPopupCommon.tryShowInterstitialAd();
            }
        } else if (AdsPopupCommon.isExitFromFavoriteDetail) {
            AdsPopupCommon.isExitFromFavoriteDetail = false;
            Log.d("popupads", "tryShowPopupAds");
            if (!AdsPopupCommon.isAppDisable) {
                tryShowPopupAds();
            } else {
                AdsPopupCommon.tryShowInterstitialAd();
            }
        }

    }

    /**
     * A popup is considered only when the device is online and COUNT_SECONDS has passed
     * SHOW_POPUP_ADS_SECONDS. If isAdsExistOnDB is true, the code advances to the next popup
     * object and shows it only if that one is not in the database.
     */
    private void tryShowPopupAds() {
        CommonUtils utils = new CommonUtils(this);
        if (utils.isOnline()) {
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

    private void loadAd() {
        AdView adView = (AdView) this.findViewById(R.id.adView);

        // Four ad callbacks (loaded, opened, closed, left application) log and send a Flurry event
        // tagged with the app and store names. A failed load is only logged.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.d(TAG, "onReceiveAd");

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onReceiveAd", parameters);
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onFailedToReceiveAd");
            }

            public void onAdOpened() {
                Log.d(TAG, "onPresentScreen");

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onPresentScreen", parameters);
            }

            public void onAdClosed() {
                Log.d(TAG, "onDismissScreen");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onDismissScreen", parameters);
            }

            public void onAdLeftApplication() {
                Log.d(TAG, "onLeaveApplication");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onLeaveApplication", parameters);
            }
        });

        // Marks the emulator as a test device, so ads requested on an emulator come back as test
        // ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }
}
