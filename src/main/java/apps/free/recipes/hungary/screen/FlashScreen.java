/*
 * Splash screen: shows a progress bar, sets ConstStrings.APP_NAME and runs MyFoodCommon.init, then
 * opens HomeScreen after about one second. A background thread does the waiting, so the UI thread
 * stays free to draw the progress bar.
 */
package apps.free.recipes.hungary.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;

public class FlashScreen extends CommonActivity {
    public static final int TimeWait = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_screen);
        setTitle("");

        // Set here before any other screen starts, because screens such as Favorites send
        // ConstStrings.APP_NAME with their Flurry events.
        ConstStrings.APP_NAME = getString(R.string.app_name);

        new MyFoodCommon().init();

        ProgressBar processbar = (ProgressBar) findViewById(R.id.processbar);
        processbar.setVisibility(View.VISIBLE);

        Thread waitthread = new Thread() {
            public void run() {
                try {
                    int waited = 1;
                    // waited runs from 1 to 99, giving 99 sleeps of 10 ms, which is roughly 990 ms
                    // in total.
                    while (waited < TimeWait) {
                        sleep(10);
                        waited++;
                    }
                } catch (InterruptedException e) {
                    // interrupted: go on to the home screen right away
                } finally {
                    // not when the user has already left with Back
                    if (!isFinishing()) {
                        // Calling finish before starting HomeScreen takes the splash out of the
                        // back stack, so Back from the home screen does not return to it.
                        finish();
                        Intent newIntent = new Intent(FlashScreen.this, HomeScreen.class);
                        startActivity(newIntent);
                        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    }
                }
            }
        };
        waitthread.start();
    }

}
