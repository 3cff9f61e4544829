/*
 * Exercises the favorites tab against rows written straight into the favorites database with
 * FavoritesDBAdapter: the list, the details screen, deletion through its dialog, next and
 * previous, key matching, the font setting and mail sharing. favorites() starts the home screen,
 * keeps it in a field and clicks the favorites tab. details() taps a row of that list and builds
 * FavoritesDetails itself from the intent the tap started, since Robolectric records started
 * activities instead of launching them. The tests add rows before the tab opens, or finish home
 * and open it again after adding.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.screen.FavoritesDetails;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.Screen;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesTest extends AppTestBase {
    private HomeScreen home;

    /**
     * Inserted in the order Pancakes, Gulyás, Apple Strudel. The last argument is the key, whose
     * first part matches the picture folder: key "1.1" gives Amthuc/Hungary/Data/1/ and key "2.1"
     * gives Data/2/. The sixth argument is a comma-separated picture list, and each name in it
     * yields its own picture.
     */
    private static void addFavorites() {
        FavoritesDBAdapter db = new FavoritesDBAdapter(App.getContext()).open();
        db.createFood("Pancakes", "Fry thin pancakes.", "2 eggs<br/>250 ml milk", "2013-05-01 10:00", "p1.png", "p1.png", "2.2");
        db.createFood("Gulyás", "Brown the onions.", "600 g beef", "2013-05-01 10:01", "g1.png", "g1.png,g2.png", "1.1");
        db.createFood("Apple Strudel", "Roll, fill and bake.", "4 apples", "2013-05-01 10:02", "s1.png", "s1.png,s2.png", "2.1");
        db.close();
    }

    private Activity favorites() {
        home = startHome();
        home.findViewById(R.id.button_tab_favorites).performClick();
        return home.getCurrentActivity();
    }

    /**
     * Row is a position in the title-sorted list, so with the addFavorites() rows 0 is Apple
     * Strudel, 1 Gulyás and 2 Pancakes; each call opens the tab again through favorites().
     */
    private FavoritesDetails details(int row) {
        ListView list = favorites().findViewById(R.id.favorites_screen_list);
        list.performItemClick(null, row, row);
        Intent open = started(home);
        return Robolectric.buildActivity(FavoritesDetails.class, open).setup().get();
    }

    // Deletes the row chosen in Delete's list, and gives what the list shows then
    private static String delete(Activity screen, int row) {
        screen.findViewById(R.id.favorites_screen_delete_button).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The choice list follows the screen list's order, so row 1 deletes Gulyás in the second
        // test.
        shadowOf(choose).clickOnItem(row);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted to the main thread, so the list is read after it is
        // refreshed.
        shadowOf(Looper.getMainLooper()).idle();
        return Screen.texts(screen.findViewById(R.id.favorites_screen_list));
    }

    private static String title(Activity details) {
        return ((TextView) details.findViewById(R.id.favorites_details_recipe_name)).getText().toString();
    }

    private static String html(Activity details) {
        return html(details, R.id.favorites_webview_ingredients_and_directions);
    }

    @Test
    public void favoritesAreListedByTitleAndATapShowsTheRecipe() {
        addFavorites();
        ListView list = favorites().findViewById(R.id.favorites_screen_list);
        String shown = Screen.texts(list);
        // (?s) lets . cross the breaks between rows, so the pattern checks title order rather than
        // insertion order.
        assertTrue(shown, shown.matches("(?s).*Apple Strudel.*Gulyás.*Pancakes.*"));

        FavoritesDetails details = details(1);
        assertEquals("Gulyás", title(details));
        String html = html(details);
        assertTrue(html, html.startsWith("<html><body><strong") && html.contains("Ingredients") && html.contains("600 g beef"));
        assertTrue(html, html.contains("Directions") && html.contains("Brown the onions."));
        // Key "1.1" places both names from "g1.png,g2.png" under Data/1/, each as its own image
        // tag.
        assertTrue(html, html.contains("Amthuc/Hungary/Data/1/g1.png' />") && html.contains("Amthuc/Hungary/Data/1/g2.png' />"));
    }

    @Test
    public void deleteRemovesTheChosenAndNextPreviousSkipIt() {
        Activity screen = favorites();
        // With no favorites yet, Delete shows a message dialog instead of a choice list.
        screen.findViewById(R.id.favorites_screen_delete_button).performClick();
        assertEquals("There is no recipe to delete.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        addFavorites();
        home.finish();
        screen = favorites();
        String shown = delete(screen, 1);
        assertTrue(shown, shown.contains("Apple Strudel") && !shown.contains("Gulyás") && shown.contains("Pancakes"));

        FavoritesDetails details = details(0);
        assertEquals("Apple Strudel", title(details));
        // Next and previous follow the order the rows were added, not the titles. Apple Strudel
        // was added last, so next is off. Previous reaches Pancakes and skips the deleted Gulyás,
        // and since Pancakes is then first, previous is off.
        assertTrue(!shown(details, R.id.favorites_details_title_next_enable_button)
                && shown(details, R.id.favorites_details_title_next_disable_button));
        details.findViewById(R.id.favorites_details_title_previous_enable_button).performClick();
        assertEquals("Pancakes", title(details));
        assertTrue(!shown(details, R.id.favorites_details_title_previous_enable_button)
                && shown(details, R.id.favorites_details_title_previous_disable_button));
        details.findViewById(R.id.favorites_details_title_next_enable_button).performClick();
        assertEquals("Apple Strudel", title(details));
    }

    @Test
    public void aFavoritesKeyIsMatchedAsTextNotAsANumber() {
        FavoritesDBAdapter db = new FavoritesDBAdapter(App.getContext()).open();
        db.createFood("Gulyás", "Brown the onions.", "600 g beef", "2013-05-01 10:01", "g1.png", "g1.png", "1.1");
        // Read as numbers, "1.10" would equal the stored "1.1", so finding no match shows the key
        // is compared as text.
        assertEquals(0, db.checkExist("1.10").getCount());
        db.createFood("Lecsó", "Stew the peppers.", "4 peppers", "2013-05-01 10:02", "l1.png", "l1.png", "1.10");
        db.close();

        // Row 1 of the sorted list Gulyás, Lecsó is Lecsó, and only Lecsó goes, so deleting "1.10"
        // leaves "1.1".
        String shown = delete(favorites(), 1);
        assertTrue(shown, shown.contains("Gulyás") && !shown.contains("Lecsó"));
    }

    @Test
    public void aSavedFontFamilyReRenders() {
        addFavorites();
        FavoritesDetails details = details(0);
        details.findViewById(R.id.favorites_details_title_settings_button).performClick();
        // Item 0 of the settings list opens a second dialog of font families, and its item 1
        // renders as font-family:serif;.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog family = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(family).clickOnItem(1);
        family.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(details).contains("font-family:serif;"));
    }

    @Test
    public void emailSharesTheRecipeWithItsPictures() {
        addFavorites();
        FavoritesDetails details = details(0);
        details.findViewById(R.id.favorites_details_email_button).performClick();
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Apple Strudel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("4 apples"));
        ArrayList<Uri> pictures = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Apple Strudel has key "2.1" and pictures "s1.png,s2.png", giving two streams, the first
        // under Data/2/.
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0).getPath().endsWith("Amthuc/Hungary/Data/2/s1.png"));
    }
}
