package apps.free.recipes.hungary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.screen.Categories;
import apps.free.recipes.hungary.screen.Description;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.RecipeServer;
import host.Screen;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

// Each test starts with the web-service replacement up, storage mounted and the app's statics fresh
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Captured once, before any test replaces them, so stopHost can put the originals back.
     */
    private static final ProxySelector PROXIES = ProxySelector.getDefault();
    private static final Thread.UncaughtExceptionHandler CRASH_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    protected RecipeServer server;

    @Before
    public void startHost() throws Exception {
        // A fresh server for each test. Tests may stop it or start another in its place.
        server = RecipeServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These statics outlive a test in the same JVM, so each test sets them back to the same
        // defaults.
        ConstStrings.CURRENT_TAB = 0;
        ConstStrings.FONT_FAMILY = "default";
        ConstStrings.FONT_SIZE = 16;
        ConstStrings.FONT_WEIGHT = "normal";
        ConstStrings.LINE_SPACING = 1.5;
        ConstStrings.TEXT_ALIGNMENT = "left";
        MyFoodCommon.listMyFoodObject = new ArrayList<MyFoodObject>();
    }

    // Lets what the test's screens still load finish, so that nothing of it reaches the next test's main looper
    @After
    public void stopHost() {
        // Repeats because finishing queued tasks can start new app threads. It ends only when none
        // is left.
        do {
            assertTrue(Screen.idleUntil(AppTestBase::noOtherThreadRunsTheApp));
            finishTasks();
        } while (!noOtherThreadRunsTheApp());
        // Stopped only after the app's threads end, so none of them meets a stopped server.
        server.stop();
        ProxySelector.setDefault(PROXIES);
        Thread.setDefaultUncaughtExceptionHandler(CRASH_HANDLER);
    }

    // True when no thread but this one is an app's thread, or is running the app's code
    private static boolean noOtherThreadRunsTheApp() {
        // The trailing dot keeps a sibling package whose name merely begins the same way from
        // matching.
        String app = AppTestBase.class.getPackage().getName() + ".";
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The test thread itself runs this package's code, so it is skipped.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // A thread whose class belongs to the app counts even when its stack shows no app
            // frame.
            if (thread.getKey().getClass().getName().startsWith(app)) {
                return false;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(app)) {
                    return false;
                }
            }
        }
        return true;
    }

    // Description of the category at that place in the Browser's grid, opened by a tap as the app does
    protected Description describe(int position) {
        Categories browser = Robolectric.buildActivity(Categories.class).setup().get();
        GridView grid = browser.findViewById(R.id.categoryscreen_gridview);
        assertTrue(Screen.idleUntil(() -> grid.getAdapter() != null));
        // The id passed equals the position. No row view is given.
        grid.performItemClick(null, position, position);
        return Robolectric.buildActivity(Description.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    protected static boolean inMyRecipes(int id) {
        FoodsDBAdapter foods = new FoodsDBAdapter(App.getContext()).open();
        Cursor cursor = foods.getFoodByID(String.valueOf(id));
        // Exactly one row means the category is kept once.
        boolean found = cursor.getCount() == 1;
        cursor.close();
        foods.close();
        return found;
    }

    protected static File categoryFolder(int id) {
        return new File(Environment.getExternalStorageDirectory(), "Amthuc/Hungary/Data/" + id);
    }

    // Home, then the category at that place in the Browser downloaded into My Recipes
    protected HomeScreen downloaded(int position, int id) {
        HomeScreen home = startHome();
        describe(position).findViewById(R.id.descriptionscreen_download_button).performClick();
        assertTrue(Screen.idleUntil(() -> inMyRecipes(id)));
        return home;
    }

    // The intent that the screen, or a tab in it, started last
    protected static Intent started(Activity screen) {
        return ((ShadowActivity) Shadow.extract(screen)).getNextStartedActivity();
    }

    // The HTML the screen's WebView shows
    protected static String html(Activity screen, int webViewId) {
        WebView web = screen.findViewById(webViewId);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    // Opens the screen and leaves it while its requests to the services are held, then lets them finish;
    // gives what the app's threads threw and did not catch, as a device would crash on
    protected static String crashesWhenLeftWhileLoading(Class<? extends Activity> screen, Intent intent) {
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch release = new CountDownLatch(1);
        // Every connection that consults the default selector waits here until release, so the
        // screen's requests are still in flight when it is destroyed.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set, then lets the connection go ahead.
                    Thread.currentThread().interrupt();
                }
                return PROXIES.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                PROXIES.connectFailed(uri, address, e);
            }
        });
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        // Released only after destroy, so the answers arrive at a destroyed screen.
        release.countDown();
        assertTrue(Screen.idleUntil(AppTestBase::noOtherThreadRunsTheApp));
        // Gives "[]" when nothing was thrown.
        return crashes.toString();
    }

    // Gives the device that network, or takes it offline with null; returns the network it had
    protected static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        // Null leaves the device with no active network.
        shadowOf(cm).setActiveNetworkInfo(network);
        return had;
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Lets every AsyncTask queued so far, and what their results start on the main thread, finish
    protected static void finishTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch drops only after every
        // task queued before it. Tasks sent to another executor are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(Screen.idleUntil(() -> done.getCount() == 0));
    }

    protected HomeScreen startHome() {
        new MyFoodCommon().init();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }
}
