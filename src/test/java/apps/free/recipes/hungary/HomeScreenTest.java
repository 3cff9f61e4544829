/*
 * Checks that HomeScreen hosts each tab's screen as a child activity and records the chosen tab in
 * the static ConstStrings.CURRENT_TAB, which also picks the tab home opens on.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.screen.Categories;
import apps.free.recipes.hungary.screen.Favorites;
import apps.free.recipes.hungary.screen.HomeScreen;
import apps.free.recipes.hungary.screen.Information;
import apps.free.recipes.hungary.screen.MyFoods;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {
    @Test
    public void tabButtonsSwitchTheTabAndCreateItsActivity() {
        HomeScreen home = startHome();
        assertEquals(MyFoods.class, home.getCurrentActivity().getClass());
        int[] buttons = { R.id.button_tab_favorites, R.id.button_tab_browser, R.id.button_tab_information, R.id.button_tab_myfoods };
        Class<?>[] screens = { Favorites.class, Categories.class, Information.class, MyFoods.class };
        // Parallel arrays: button i must show screens[i] at tab index tabs[i]. The loop ends on
        // MyFoods, which returns to tab 0, where home started.
        int[] tabs = { 1, 2, 3, 0 };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Activity current = home.getCurrentActivity();
            assertEquals(screens[i], current.getClass());
            assertSame(home, current.getParent());
            assertEquals(tabs[i], home.getTabHost().getCurrentTab());
            assertEquals(tabs[i], ConstStrings.CURRENT_TAB);
        }
    }

    @Test
    public void homeOpensOnTheRememberedTab() {
        // Set before start: 2 is the index the browser button selects above, so home opens on
        // Categories.
        ConstStrings.CURRENT_TAB = 2;
        HomeScreen home = startHome();
        assertEquals(Categories.class, home.getCurrentActivity().getClass());
    }
}
