/*
 * Tests downloading a category into My Recipes and deleting it. A download is a chain of steps: an
 * on-going row and the thumbnail are written at once, then the database and picture zip are
 * fetched, the zip is extracted, and the category moves into FoodsDBAdapter. Tests follow it
 * through the OnGoingDownloadDB table, the category folder under external storage,
 * MyFoodCommon.listMyFoodObject and its adapter's rows. They also cover failures (a bad zip, a
 * missing database, offline), resuming a paused download at the next start, and the Delete
 * button's rules.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;
import apps.free.recipes.hungary.download.Unzip;
import apps.free.recipes.hungary.screen.Description;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.Screen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {
    /**
     * True while the category has a row in the on-going downloads table; the row is removed once
     * the download ends.
     */
    private static boolean onGoing(int id) {
        OnGoingDownloadDB db = new OnGoingDownloadDB(App.getContext()).open();
        boolean found = db.isExists(id);
        db.close();
        return found;
    }

    private ListView myRecipes(HomeScreen home) {
        // The list belongs to the activity of Home's current tab, My Recipes at tab 0.
        return home.getCurrentActivity().findViewById(R.id.myfood_list);
    }

    @Test
    public void downloadFetchesExtractsAndKeepsTheCategory() {
        HomeScreen home = startHome();
        ListView list = myRecipes(home);
        // Each change of the adapter adds the third text line of row 0, its progress line; the
        // LinkedHashSet keeps each distinct line once, in order.
        Set<String> progress = new LinkedHashSet<String>();
        MyFoodCommon.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                progress.add(Screen.texts(MyFoodCommon.adapter.getView(0, null, list)).split("\n")[2]);
            }
        });
        Description description = describe(0);
        View download = description.findViewById(R.id.descriptionscreen_download_button);
        download.performClick();
        // The on-going row and the thumbnail are written before the click returns, ahead of any
        // background work.
        assertTrue(onGoing(1));
        assertTrue(new File(categoryFolder(1), "thumbnail.png").exists());

        assertTrue(Screen.idleUntil(() -> inMyRecipes(1)));
        String seen = progress.toString();
        // Progress must show "n% downloading ..." before "n% extracting ...".
        assertTrue(seen, seen.matches(".*\\d+% downloading \\.\\.\\..*\\d+% extracting \\.\\.\\..*"));
        assertFalse(onGoing(1));
        // The database file is named after the category's title.
        assertTrue(new File(categoryFolder(1), "Gulyás and Soups.db").exists());
        for (String picture : new String[] { "g1.png", "g2.png", "f1.png", "b1.png" }) {
            assertTrue(picture, new File(categoryFolder(1), picture).exists());
        }
        // When done, the Download button gets the btn_download_disample background and the entry's
        // downloadStatus becomes 1.
        assertEquals(R.drawable.btn_download_disample, shadowOf(download.getBackground()).getCreatedFromResId());
        assertEquals(1, MyFoodCommon.listMyFoodObject.get(0).downloadStatus);

        // a second Download of the same category does nothing
        download.performClick();
        assertEquals(1, MyFoodCommon.listMyFoodObject.size());
        assertFalse(onGoing(1));
    }

    @Test
    public void aCategorySentWithoutItsLengthIsKept() {
        // The server leaves out the length of its response, so the download cannot know the total
        // size; the category must still be kept whole.
        server.sendsLength = false;
        downloaded(0, 1);
        assertTrue(new File(categoryFolder(1), "g2.png").exists());
    }

    @Test
    public void aZipThatCannotBeExtractedLeavesTheCategoryOut() throws Exception {
        startHome();
        // An entry with id 1 is added as if that category were downloading, since the zip step
        // reports to that entry.
        MyFoodObject food = new MyFoodObject();
        food.id = 1;
        MyFoodCommon.listMyFoodObject.add(food);
        File zip = new File(categoryFolder(1), "Gulyás and Soups.zip");
        zip.getParentFile().mkdirs();
        // Bytes that are not a zip make extraction fail.
        Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        new Unzip(zip.getPath(), categoryFolder(1).getPath(), 0).execute("");
        assertTrue(Screen.idleUntil(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(inMyRecipes(1));
        // A failed extraction removes the category's folder and adds nothing to My Recipes.
        assertFalse(categoryFolder(1).exists());
    }

    @Test
    public void offlineDownloadDoesNothing() {
        startHome();
        // The grid needs the network, so Description is opened before the device goes offline.
        Description description = describe(1);
        setNetwork(null);
        description.findViewById(R.id.descriptionscreen_download_button).performClick();
        // Offline, the click adds no entry and no on-going row.
        assertTrue(MyFoodCommon.listMyFoodObject.isEmpty());
        assertFalse(onGoing(2));
    }

    @Test
    public void aMissingDatabaseEndsInDownloadFailed() {
        startHome();
        // Position 2 is the category with id 3; its download ends in the failure toast, with no
        // folder and no row left.
        describe(2).findViewById(R.id.descriptionscreen_download_button).performClick();
        assertTrue(Screen.idleUntil(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(categoryFolder(3).exists());
        assertFalse(inMyRecipes(3));
    }

    @Test
    public void anUnfinishedDownloadIsPausedAndResumesOnlineAtStart() {
        // A row in the on-going table with no matching download stands for one cut off earlier.
        OnGoingDownloadDB db = new OnGoingDownloadDB(App.getContext()).open();
        db.insertFood(2, "Sweet Pastries", "3", "http://recipes-service.example/files/pastries.png", "Pastries",
                "http://recipes-service.example/files/pastries.db", "http://recipes-service.example/files/pastries.zip");
        db.close();
        NetworkInfo online = setNetwork(null);
        HomeScreen home = startHome();
        // Offline at start, the unfinished download is listed as Paused.
        assertTrue(Screen.texts(myRecipes(home)).contains("Paused"));
        home.finish();

        setNetwork(online);
        // Online at the next start, the same row is resumed and finished.
        startHome();
        assertTrue(Screen.idleUntil(() -> inMyRecipes(2)));
        assertFalse(onGoing(2));
        assertTrue(new File(categoryFolder(2), "s2.png").exists());
    }

    @Test
    public void deleteRemovesTheChosenCategories() {
        HomeScreen home = downloaded(0, 1);
        describe(1).findViewById(R.id.descriptionscreen_download_button).performClick();
        assertTrue(Screen.idleUntil(() -> inMyRecipes(2)));
        home.getCurrentActivity().findViewById(R.id.myfoods_screen_title_delete_button).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first category, with id 1; only the checked items are deleted.
        shadowOf(choose).clickOnItem(0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inMyRecipes(1));
        assertFalse(categoryFolder(1).exists());
        assertTrue(inMyRecipes(2));
        assertTrue(categoryFolder(2).exists());
        // Only Sweet Pastries remains in the titles list.
        assertEquals("[Sweet Pastries]", new MyFoodCommon().getListTitle().toString());
    }

    @Test
    public void deleteIsRefusedWhileDownloadingAndSaysWhenEmpty() {
        HomeScreen home = startHome();
        View delete = home.getCurrentActivity().findViewById(R.id.myfoods_screen_title_delete_button);
        delete.performClick();
        // With nothing downloaded, Delete only says so in an alert.
        assertEquals("There is no category to delete.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An entry added with no fields set counts as a download in progress, and Delete is
        // refused with a toast.
        MyFoodCommon.listMyFoodObject.add(new apps.free.recipes.hungary.database.MyFoodObject());
        delete.performClick();
        assertEquals("Can not delete while recipes are downloading", ShadowToast.getTextOfLatestToast());
    }
}
