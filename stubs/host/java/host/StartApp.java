// Starts the app under Robolectric, the host it runs in here, with the local web-service
// replacement: FlashScreen, then HomeScreen; opens each of its four tabs and prints what it shows.
// Run by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.screen.FlashScreen;
import apps.free.recipes.hungary.screen.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int[] TAB_BUTTONS = {
        R.id.button_tab_myfoods, R.id.button_tab_favorites, R.id.button_tab_browser, R.id.button_tab_information
    };

    @Test
    public void start() throws Exception {
        RecipeServer server = RecipeServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FlashScreen flash = Robolectric.buildActivity(FlashScreen.class).setup().get();
        System.out.println("== " + flash.getClass().getSimpleName());
        System.out.print(Screen.texts(flash.getWindow().getDecorView()));
        final Intent[] next = new Intent[1];
        Screen.idleUntil(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next[0]).setup().get();
        for (int tab = 0; tab < TAB_BUTTONS.length; tab++) {
            Button button = home.findViewById(TAB_BUTTONS[tab]);
            button.performClick();
            Activity current = home.getCurrentActivity();
            View content = current.getWindow().getDecorView();
            Screen.idleUntil(() -> Screen.loaded(content));
            System.out.println("== " + home.getClass().getSimpleName() + ", tab " + button.getText()
                    + " (" + current.getClass().getSimpleName() + ")");
            System.out.print(Screen.texts(content));
        }
        server.stop();
    }
}
