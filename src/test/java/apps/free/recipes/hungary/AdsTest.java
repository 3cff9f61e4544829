/*
 * Tests the ad popups and the rating prompt on HomeScreen: the use count and the how-to dialog,
 * the rating dialog on Back, the text and picture ads fetched page by page from the ad service,
 * and the impressions and clicks they record. Shared state passes through default shared
 * preferences, the AdsPopupDB table and the statics of AdsPopupCommon (FROM, STEP and the ad
 * lists). Most tests first start Home and wait for the paging with homeWithAds, then press Back
 * and act on the dialog or screen it opens. Store links go through the Robolectric package
 * manager, so noStoreApp must run before the click it affects.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.AdsPopupDB;
import apps.free.recipes.hungary.marketing.common.AdsPopupDownloadImage;
import apps.free.recipes.hungary.marketing.common.AdsPopupImageActivity;
import apps.free.recipes.hungary.screen.Categories;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.Screen;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends AppTestBase {
    /**
     * Preference keys are the package name plus a suffix, so these tests read and write the same
     * entries HomeScreen uses.
     */
    private static final String PREFIX = "apps.free.recipes.hungary.";

    /**
     * commit() writes synchronously, so the next startHome reads this count and rated flag.
     */
    private static void setUses(int count, boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putInt(PREFIX + "useappcount", count).putBoolean(PREFIX + "rating", rated).commit();
    }

    /**
     * clicked picks the check: true asks whether a click was recorded for adsId, false whether the
     * ad is stored at all (an impression); the adapter is closed before returning.
     */
    private static boolean inAdsDB(String adsId, boolean clicked) {
        AdsPopupDB db = new AdsPopupDB(App.getContext()).open();
        boolean found = clicked ? db.isAdsClicked(adsId) : db.isExist(adsId);
        db.close();
        return found;
    }

    // Home started, with every page of ads asked for and the first picture downloaded
    private HomeScreen homeWithAds() {
        // FROM > 0 shows at least one page was requested; the empty temporary list shows that
        // every page read has been moved into ListAdsPopupObj.
        HomeScreen home = startHome();
        assertTrue(Screen.idleUntil(() -> AdsPopupCommon.FROM > 0 && AdsPopupCommon.tempListAdsPopupObj.isEmpty()));
        // The picture download is an AsyncTask, so it is drained here rather than by idling the
        // looper.
        finishTasks();
        return home;
    }

    // A device with a browser and no store app
    private static void noStoreApp() {
        shadowOf((Application) App.getContext()).checkActivities(true);
        for (String app : new String[] { "apps.free.italian.recipes", "apps.free.chef.rush" }) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(App.getContext().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(AdsPopupCommon.STORE_LINK + app)), browser);
        }
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * The count goes up by one on each start; the how-to dialog shows on uses 1 to 3 and not on
     * use 4.
     */
    @Test
    public void useCountIsKeptAndHowToShowsOnTheFirstThreeUses() {
        for (int use = 1; use <= 4; use++) {
            // The reset clears the last dialog, so a null here means this start showed none.
            ShadowAlertDialog.reset();
            startHome().finish();
            assertEquals(use, PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(PREFIX + "useappcount", 0));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(use <= 3, shown != null && message(shown).startsWith("HOW TO USE THIS APP:"));
        }
    }

    @Test
    public void backOnTheSecondUseAsksForARating() {
        // One earlier unrated use means this start is the second.
        setUses(1, false);
        HomeScreen home = startHome();
        home.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you like this app, rate us!", message(rating));
        // Rate opens the app's own store page, records rated=true and closes Home.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=apps.free.recipes.hungary", started(home).getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(PREFIX + "rating", false));
        assertTrue(home.isFinishing());

        // The same start again, but Cancel starts nothing, leaves the flag false and still closes
        // Home.
        setUses(1, false);
        home = startHome();
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(home));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(PREFIX + "rating", true));
        assertTrue(home.isFinishing());
    }

    /**
     * Ad text is picked by the default Locale, which the finally block restores so later tests get
     * the English text.
     */
    @Test
    public void backShowsTheTextAdInTheDevicesLanguageAndRecordsImpressionAndClick() {
        Locale english = Locale.getDefault();
        Locale.setDefault(new Locale("hu", "HU"));
        try {
            HomeScreen home = homeWithAds();
            // The service has two ads: 101, a text ad, and 102, a picture ad.
            assertEquals(2, AdsPopupCommon.ListAdsPopupObj.size());
            home.onBackPressed();
            AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Próbáld ki az olasz recepteket, ingyen!", message(ad));
            // The impression is stored by a request in the background, hence the wait; the click
            // is not yet recorded.
            assertTrue(Screen.idleUntil(() -> inAdsDB("101", false)));
            assertFalse(inAdsDB("101", true));

            ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Screen.idleUntil(() -> inAdsDB("101", true)));
            assertEquals("market://details?id=apps.free.italian.recipes", started(home).getDataString());
            assertTrue(home.isFinishing());
        } finally {
            Locale.setDefault(english);
        }
    }

    /**
     * Back shows the text ad; with no store app the positive button falls back to STORE_LINK plus
     * the package.
     */
    @Test
    public void withNoStoreAppTheTextAdOpensTheStoresWebPage() {
        HomeScreen home = homeWithAds();
        noStoreApp();
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdsPopupCommon.STORE_LINK + "apps.free.italian.recipes", started(home).getDataString());
    }

    /**
     * The dialog still shows from the loaded list, but with the service stopped the impression
     * call fails and 101 is never stored.
     */
    @Test
    public void anImpressionIsRecordedOnlyWhenTheServiceAnswers() {
        HomeScreen home = homeWithAds();
        server.stop();
        home.onBackPressed();
        assertEquals("Try Italian Recipes, free!", message(ShadowAlertDialog.getLatestAlertDialog()));
        finishTasks();
        assertFalse(inAdsDB("101", false));
    }

    @Test
    public void theMediaAdsPictureIsDownloadedAndShown() {
        // With 101 already stored as shown, Back moves on to the picture ad 102, as the checks
        // below show.
        AdsPopupDB db = new AdsPopupDB(App.getContext()).open();
        db.insertAds("101", "Italian Recipes", "2013-05-01 10:00:00");
        db.close();
        HomeScreen home = homeWithAds();
        // homeWithAds waited for the download, so the picture is already at this path under
        // external storage.
        File picture = new File(Environment.getExternalStorageDirectory(), "Amthuc/Hungary/AdsPopup/102/chefrush.png");
        assertTrue(picture.exists());

        home.onBackPressed();
        Intent popup = started(home);
        assertEquals(AdsPopupImageActivity.class.getName(), popup.getComponent().getClassName());
        // The started intent is replayed into a real AdsPopupImageActivity, since the shadow only
        // records it.
        AdsPopupImageActivity shown = Robolectric.buildActivity(AdsPopupImageActivity.class, popup).setup().get();
        ImageView image = shown.findViewById(R.id.promotion_image);
        assertTrue(Screen.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        assertTrue(Screen.idleUntil(() -> inAdsDB("102", false)));

        noStoreApp();
        // Tapping the picture opens the ad's web store page when no store app exists.
        image.performClick();
        assertEquals(AdsPopupCommon.STORE_LINK + "apps.free.chef.rush", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMalformedPictureUrlFailsTheDownloadWithoutACrash() throws Exception {
        // The URL has no scheme, so the download fails. get() waits up to 10 s for the background
        // work, and idling then runs its result on the main thread.
        AdsPopupDownloadImage download = new AdsPopupDownloadImage("ads-service.example/files/chefrush.png", "103");
        download.execute("").get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download leaves no folder for ad 103.
        assertFalse(download.isSuccessful);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Amthuc/Hungary/AdsPopup/103").exists());
    }

    @Test
    public void requestAdsPagesOnUntilAPageIsEmpty() {
        // STEP is static, so it is saved here and restored in finally for the other tests.
        int step = AdsPopupCommon.STEP;
        AdsPopupCommon.STEP = 1;
        try {
            homeWithAds();
            // With one ad per page, FROM goes 0 -> 1 -> 2 as ads 101 and 102 arrive; the page at 2
            // is empty, so the paging stops there.
            assertEquals(2, AdsPopupCommon.ListAdsPopupObj.size());
            assertEquals(2, AdsPopupCommon.FROM);
        } finally {
            AdsPopupCommon.STEP = step;
        }
    }

    @Test
    public void aPageThatFailsEndsThePaging() throws Exception {
        // Home starts offline so that it requests no ads itself; the request below is the only
        // one.
        NetworkInfo online = setNetwork(null);
        HomeScreen home = startHome();
        setNetwork(online);
        new AdsPopupCommon(home).doRequestAds();
        // the first page is read; what its answer starts waits on the main thread
        long end = System.currentTimeMillis() + 10000;
        // The first page, holding both ads, is polled for up to 10 s, because its answer is
        // applied on the main thread.
        while (AdsPopupCommon.ListAdsPopupObj.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Offline, the next page's request fails.
        setNetwork(null);
        try {
            // Up to 10 rounds let any further page run; FROM passing STEP would mean the paging
            // went on after the failure.
            for (int round = 0; round < 10 && AdsPopupCommon.FROM <= AdsPopupCommon.STEP; round++) {
                finishTasks();
            }
            assertEquals(AdsPopupCommon.STEP, AdsPopupCommon.FROM);
        } finally {
            setNetwork(online);
        }
    }

    @Test
    public void admobAdsNeverLoadAndTheScreensGoOn() {
        // Two earlier uses, already rated, so this start is the third.
        setUses(2, true);
        HomeScreen home = startHome();
        // Advancing the main looper 11 s runs the work that the screens delayed; Home must stay
        // open and the tabs must still switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(home.isFinishing());
        home.findViewById(R.id.button_tab_browser).performClick();
        assertEquals(Categories.class, home.getCurrentActivity().getClass());
    }
}
