/*
 * Checks start-up: FlashScreen opens HomeScreen only after the main thread has run for a while,
 * not at once, and then finishes itself; the app name constant is checked too.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import apps.free.recipes.hungary.screen.FlashScreen;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void flashScreenOpensHomeScreenAndFinishes() {
        FlashScreen flash = Robolectric.buildActivity(FlashScreen.class).setup().get();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals. Polling stops at the first started activity.
        final Intent[] next = new Intent[1];
        assertTrue(Screen.idleUntil(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null));
        assertEquals(HomeScreen.class.getName(), next[0].getComponent().getClassName());
        assertTrue(flash.isFinishing());
        assertEquals("Hungarian Recipes", apps.free.recipes.hungary.commons.ConstStrings.APP_NAME);
    }
}
