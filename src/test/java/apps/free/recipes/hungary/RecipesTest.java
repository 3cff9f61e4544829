/*
 * Tests the path from My Recipes into a downloaded category: its recipe list, RecipeDetails with
 * next and previous, adding to favorites, font size and mail sharing. myRecipes() sets up the home
 * screen with downloaded(0, 1) and taps View on its first category. opened() then taps a recipe
 * row, and details() builds RecipeDetails from the intent that tap started. Each screen is built
 * by hand from its caller's intent, since Robolectric only records started activities.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.screen.HomeScreen;
import apps.free.recipes.hungary.screen.MyRecipes;
import apps.free.recipes.hungary.screen.RecipeDetails;

import host.Screen;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RecipesTest extends AppTestBase {
    private HomeScreen home;

    // View on the first category in My Recipes
    private Intent view() {
        ListView list = home.getCurrentActivity().findViewById(R.id.myfood_list);
        // The row comes from the shared MyFoodCommon.adapter for position 0 rather than from the
        // list's children, and then its View button is clicked.
        View row = MyFoodCommon.adapter.getView(0, null, list);
        row.findViewById(R.id.button_myfoods_screen_view).performClick();
        // Gives null when View started nothing, as happens while the category is downloading.
        return started(home);
    }

    private MyRecipes myRecipes() {
        // Sets the home field that view() reads, so it must come first.
        home = downloaded(0, 1);
        return Robolectric.buildActivity(MyRecipes.class, view()).setup().get();
    }

    // The intent that a tap on a row of MyRecipes starts
    private Intent opened(int position) {
        MyRecipes recipes = myRecipes();
        ListView list = recipes.findViewById(R.id.recipes_screen_list);
        list.performItemClick(null, position, position);
        return shadowOf(recipes).getNextStartedActivity();
    }

    private RecipeDetails details(int position) {
        return Robolectric.buildActivity(RecipeDetails.class, opened(position)).setup().get();
    }

    private static String title(Activity details) {
        return ((TextView) details.findViewById(R.id.recipe_details_recipe_name)).getText().toString();
    }

    private static String html(Activity details) {
        return html(details, R.id.webview_ingredients_and_directions);
    }

    @Test
    public void viewListsTheCategorysRecipesAndIsRefusedWhileDownloading() {
        String shown = Screen.texts(myRecipes().findViewById(R.id.recipes_screen_list));
        // The category's three recipes in stored order, in the row format Screen.texts writes.
        assertEquals("row 1:\n  Gulyás\nrow 2:\n  Fish Soup\nrow 3:\n  Bean Soup\n", shown);

        // Marking the first category as downloading makes View start nothing and show a toast
        // instead.
        MyFoodCommon.listMyFoodObject.get(0).onDownloadingOrExtracting = 1;
        assertEquals(null, view());
        assertEquals("Can not view while recipes are downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheRecipeAndWalkTheDatabase() {
        RecipeDetails details = details(0);
        assertEquals("Gulyás", title(details));
        String html = html(details);
        // Ingredient lines are joined with <br/>, and the pictures sit under Data/1/.
        assertTrue(html, html.contains("Ingredients") && html.contains("600 g beef<br/>2 onions"));
        assertTrue(html, html.contains("Directions") && html.contains("Brown the onions.<br/>"));
        assertTrue(html, html.contains("Amthuc/Hungary/Data/1/g1.png' />") && html.contains("Amthuc/Hungary/Data/1/g2.png' />"));
        assertTrue(!shown(details, R.id.recipe_details_title_previous_enable_button)
                && shown(details, R.id.recipe_details_title_previous_disable_button));

        // The walk goes Gulyás, Fish Soup, Bean Soup. Both buttons are on in the middle, next goes
        // off on the last recipe and previous goes off on the first.
        details.findViewById(R.id.recipe_details_title_next_enable_button).performClick();
        assertEquals("Fish Soup", title(details));
        assertTrue(shown(details, R.id.recipe_details_title_previous_enable_button)
                && shown(details, R.id.recipe_details_title_next_enable_button));
        details.findViewById(R.id.recipe_details_title_next_enable_button).performClick();
        assertTrue(html(details).contains("Soak the beans"));
        assertTrue(!shown(details, R.id.recipe_details_title_next_enable_button)
                && shown(details, R.id.recipe_details_title_next_disable_button));
        details.findViewById(R.id.recipe_details_title_previous_enable_button).performClick();
        assertEquals("Fish Soup", title(details));
    }

    @Test
    public void nextAndPreviousKeepToTheAcceptedRecipes() {
        // listAcceptedRecipes "1,3" limits the walk: next from Gulyás skips Fish Soup and lands on
        // Bean Soup, and previous comes straight back.
        Intent open = opened(0).putExtra("listAcceptedRecipes", "1,3");
        RecipeDetails details = Robolectric.buildActivity(RecipeDetails.class, open).setup().get();
        details.findViewById(R.id.recipe_details_title_next_enable_button).performClick();
        assertEquals("Bean Soup", title(details));
        details.findViewById(R.id.recipe_details_title_previous_enable_button).performClick();
        assertEquals("Gulyás", title(details));
    }

    @Test
    public void addToFavoritesAddsOneRow() {
        // Position 1 is Fish Soup. It is saved as one row under key "1.2", and the add button
        // gives way to the added label.
        RecipeDetails details = details(1);
        details.findViewById(R.id.recipe_details_addfavorites_button).performClick();
        FavoritesDBAdapter favorites = new FavoritesDBAdapter(App.getContext()).open();
        Cursor all = favorites.getAllFoods();
        assertEquals(1, all.getCount());
        all.close();
        assertEquals(1, favorites.checkExist("1.2").getCount());
        favorites.close();
        assertTrue(shown(details, R.id.recipe_details_addedfavorites_label)
                && !shown(details, R.id.recipe_details_addfavorites_button));
    }

    @Test
    public void aSavedFontSizeReRenders() {
        RecipeDetails details = details(0);
        // 16 is the size before any setting is saved.
        assertTrue(html(details).contains("font-size:16;"));
        details.findViewById(R.id.recipe_details_title_settings_button).performClick();
        // Item 1 of the settings list opens the font-size dialog, where a seekbar progress of 12
        // renders as font-size:22;.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog fontSize = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(fontSize).getView().findViewById(R.id.seekbar)).setProgress(12);
        fontSize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted, so the html is read after the recipe is drawn again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(details).contains("font-size:22;"));
    }

    @Test
    public void emailSharesTheRecipeWithItsPictures() {
        RecipeDetails details = details(0);
        details.findViewById(R.id.recipe_details_email_button).performClick();
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Gulyás", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> pictures = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Gulyás has the two pictures g1.png and g2.png, and the second stream points at
        // Data/1/g2.png.
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(1).getPath().endsWith("Amthuc/Hungary/Data/1/g2.png"));
    }
}
