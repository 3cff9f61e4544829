/*
 * Checks that MyFoodCommon.init() fills the static listMyFoodObject from two tables: finished
 * categories from FoodsDBAdapter first, then unfinished ones from OnGoingDownloadDB.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;

import org.junit.Test;

public class MyFoodCommonTest extends AppTestBase {
    @Test
    public void initLoadsDownloadedAndUnfinishedCategories() {
        FoodsDBAdapter foods = new FoodsDBAdapter(App.getContext()).open();
        foods.createFood(1, "Gulyás and Soups", "3", "http://recipes-service.example/files/soups.png", "Soups");
        foods.close();
        OnGoingDownloadDB onGoing = new OnGoingDownloadDB(App.getContext()).open();
        // One category in each table, with different ids, so the order of the merged list can be
        // checked.
        onGoing.insertFood(2, "Sweet Pastries", "3", "thumb", "Pastries", "http://x/pastries.db", "http://x/pastries.zip");
        onGoing.close();

        new MyFoodCommon().init();

        assertEquals(2, MyFoodCommon.listMyFoodObject.size());
        MyFoodObject done = MyFoodCommon.listMyFoodObject.get(0);
        assertEquals(1, done.id);
        // downloadStatus 1 marks the finished category, while the unfinished one gets 0 and keeps
        // its data and image URLs.
        assertEquals(1, done.downloadStatus);
        MyFoodObject paused = MyFoodCommon.listMyFoodObject.get(1);
        assertEquals(2, paused.id);
        assertEquals(0, paused.downloadStatus);
        assertEquals("http://x/pastries.db", paused.dataUrl);
        assertEquals("http://x/pastries.zip", paused.imageUrl);
        // Fresh MyFoodCommon objects give the same ids and titles, because the list is static; the
        // order is finished first, then unfinished.
        assertEquals("[1, 2]", new MyFoodCommon().getListId().toString());
        assertEquals("[Gulyás and Soups, Sweet Pastries]", new MyFoodCommon().getListTitle().toString());
    }
}
