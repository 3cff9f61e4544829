package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import apps.free.recipes.hungary.screen.Categories;
import apps.free.recipes.hungary.screen.Description;
import apps.free.recipes.hungary.screen.SearchCategories;

import host.RecipeServer;
import host.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseTest extends AppTestBase {
    /**
     * A null adapter means loading has not finished.
     */
    private GridView loadedGrid(android.app.Activity screen) {
        GridView grid = screen.findViewById(R.id.categoryscreen_gridview);
        assertTrue(Screen.idleUntil(() -> grid.getAdapter() != null));
        return grid;
    }

    @Test
    public void browseFillsTheGridAndATapOpensDescription() {
        Categories browser = Robolectric.buildActivity(Categories.class).setup().get();
        GridView grid = loadedGrid(browser);
        // The service holds three categories; position 1 is Sweet Pastries.
        assertEquals(3, grid.getAdapter().getCount());
        android.view.View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Sweet Pastries", ((TextView) row.findViewById(R.id.categoryadapter_title)).getText().toString());
        assertEquals("3 Recipes", ((TextView) row.findViewById(R.id.categoryadapter_recipes_number)).getText().toString());
        ImageView stars = row.findViewById(R.id.categoryadapter_rating);
        // A rating of 5 selects the sao5 star picture as the row's background.
        assertEquals(R.drawable.sao5, shadowOf(stars.getBackground()).getCreatedFromResId());

        // The tap starts Description; its intent is read back from the shadow, since nothing is
        // launched.
        grid.performItemClick(row, 1, 1);
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(Description.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("2", extras.getString("Id"));
        assertEquals("Sweet Pastries", extras.getString("Title"));
        assertEquals("5", extras.getString("Rating"));
        // The category's database and picture zip URLs pass through unchanged; Description
        // downloads from them.
        assertEquals("http://recipes-service.example/files/pastries.db", extras.getString("DataPath"));
        assertEquals("http://recipes-service.example/files/pastries.zip", extras.getString("ImagesPath"));
        assertEquals("Categories", extras.getString("FROM_ACTIVITY"));
    }

    @Test
    public void leavingTheBrowserWhileItLoadsIsNoCrash() {
        // "[]" is the text of an empty list, meaning no app thread threw after the screen was
        // destroyed while its request was held.
        assertEquals("[]", crashesWhenLeftWhileLoading(Categories.class, null));
    }

    // Waits for "Server does not response.", starts the replacement again and taps Retry
    private void retry() throws Exception {
        assertTrue(Screen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server does not response.", shadowOf(alert).getMessage().toString());
        // The new server is kept in the field, so stopHost stops this one and not the stopped
        // instance.
        server = RecipeServer.start();
        // The positive button is Retry, which makes the request again.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void serverDownShowsRetryWhichLoads() throws Exception {
        // Stopping the server first makes the first load fail and show the Retry alert.
        server.stop();
        Categories browser = Robolectric.buildActivity(Categories.class).setup().get();
        retry();
        assertEquals(3, loadedGrid(browser).getAdapter().getCount());
    }

    private SearchCategories searchFor(String key) {
        // The key is sent the way the search dialog delivers it: ACTION_SEARCH with
        // SearchManager.QUERY.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, key);
        return Robolectric.buildActivity(SearchCategories.class, intent).setup().get();
    }

    private String search(String key) {
        return Screen.texts(loadedGrid(searchFor(key)));
    }

    /**
     * The key holds a space and an accented letter; the request made by Retry must send it as
     * typed and still match.
     */
    @Test
    public void aSearchRetriedAfterTheServerWasDownSendsTheKeyAsTyped() throws Exception {
        server.stop();
        SearchCategories search = searchFor("gulyás and");
        retry();
        String found = Screen.texts(loadedGrid(search));
        assertTrue(found, found.contains("Gulyás and Soups"));
    }

    @Test
    public void searchFindsByAKeyWithSpacesAndAccents() {
        String found = search("gulyás and");
        assertTrue(found, found.contains("Gulyás and Soups"));
        // The number of "row " markers in the texts is taken as the number of rows; "gulyás and"
        // finds exactly one.
        assertEquals(found, 1, found.split("row ").length - 1);
        // A capital accented key matches only its own category.
        found = search("Főzelék");
        assertTrue(found, found.contains("Főzelék Stews") && !found.contains("Soups"));
        // No match gives an empty grid, whose texts are "".
        assertEquals("", search("pizza"));
    }

    @Test
    public void descriptionShowsTheCategory() {
        // The extras mirror those a Browser tap sends, so Description is opened directly without
        // loading the grid.
        Bundle bd = new Bundle();
        bd.putString("Id", "1");
        bd.putString("Title", "Gulyás and Soups");
        bd.putString("NumberMonAn", "3");
        bd.putString("Thumbnail", "http://recipes-service.example/files/soups.png");
        bd.putString("Description", "Hearty <b>Hungarian</b> soups");
        bd.putString("DataPath", "http://recipes-service.example/files/soups.db");
        bd.putString("ImagesPath", "http://recipes-service.example/files/soups.zip");
        bd.putString("Rating", "4");
        bd.putString("FROM_ACTIVITY", "Categories");
        Description description = Robolectric.buildActivity(Description.class,
                new Intent().putExtras(bd)).setup().get();
        String shown = Screen.texts(description.getWindow().getDecorView());
        // NumberMonAn "3" is shown as "3 recipes" below the title.
        assertTrue(shown, shown.contains("Gulyás and Soups\n3 recipes\n"));
        // The description's HTML tags are dropped and only its text is shown.
        assertTrue(shown, shown.contains("Hearty Hungarian soups"));
        // Coming from Categories, the screen offers Download and no Add comment.
        assertTrue(shown, !shown.contains("Add comment") && shown.contains("Download"));
        ImageView stars = description.findViewById(R.id.descriptionscreen_rating);
        assertEquals(R.drawable.sao4, shadowOf(stars.getBackground()).getCreatedFromResId());
        ImageView thumbnail = description.findViewById(R.id.descriptionscreen_thumbnail);
        assertNotNull(thumbnail.getDrawable());
    }
}
