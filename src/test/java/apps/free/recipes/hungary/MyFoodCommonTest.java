package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.Screen;

import org.junit.Test;

public class MyFoodCommonTest extends AppTestBase {
    @Test
    public void initLoadsDownloadedAndUnfinishedCategories() {
        FoodsDBAdapter foods = new FoodsDBAdapter(App.getContext()).open();
        foods.createFood(1, "Gulyás and Soups", "3", "http://recipes-service.example/files/soups.png", "Soups");
        foods.close();
        OnGoingDownloadDB onGoing = new OnGoingDownloadDB(App.getContext()).open();
        onGoing.insertFood(2, "Sweet Pastries", "3", "thumb", "Pastries", "http://x/pastries.db", "http://x/pastries.zip");
        onGoing.close();

        new MyFoodCommon().init();

        assertEquals(2, MyFoodCommon.listMyFoodObject.size());
        MyFoodObject done = MyFoodCommon.listMyFoodObject.get(0);
        assertEquals(1, done.id);
        assertEquals(1, done.downloadStatus);
        MyFoodObject paused = MyFoodCommon.listMyFoodObject.get(1);
        assertEquals(2, paused.id);
        assertEquals(0, paused.downloadStatus);
        assertEquals("http://x/pastries.db", paused.dataUrl);
        assertEquals("http://x/pastries.zip", paused.imageUrl);
        assertEquals("[1, 2]", new MyFoodCommon().getListId().toString());
        assertEquals("[Gulyás and Soups, Sweet Pastries]", new MyFoodCommon().getListTitle().toString());
    }

    @Test
    public void myRecipesShowsAnUnfinishedDownloadAsPaused() {
        OnGoingDownloadDB onGoing = new OnGoingDownloadDB(App.getContext()).open();
        onGoing.insertFood(2, "Sweet Pastries", "3", "thumb", "Pastries", "http://x/pastries.db", "http://x/pastries.zip");
        onGoing.close();
        // offline, so HomeScreen does not resume it
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        HomeScreen home = startHome();
        String shown = Screen.texts(home.getCurrentActivity().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Sweet Pastries") && shown.contains("Paused"));
    }
}
