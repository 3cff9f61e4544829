package apps.free.recipes.hungary;

import android.os.Environment;

import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.screen.HomeScreen;

import host.RecipeServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// Each test starts with the web-service replacement up, storage mounted and the app's statics fresh
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RecipeServer server;

    @Before
    public void startHost() throws Exception {
        server = RecipeServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConstStrings.CURRENT_TAB = 0;
        MyFoodCommon.listMyFoodObject = new ArrayList<MyFoodObject>();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected HomeScreen startHome() {
        new MyFoodCommon().init();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }
}
