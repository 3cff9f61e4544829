/*
 * Tests the Information screen, whose list of apps and games fills after setup and grows page by
 * page, and whose share and feedback buttons open a mail chooser. open() builds the screen and
 * waits for the list's adapter, and the tests read rows only after that.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import apps.free.recipes.hungary.screen.Information;

import host.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationTest extends AppTestBase {
    private Information screen;
    private ListView apps;

    private void open() {
        screen = Robolectric.buildActivity(Information.class).setup().get();
        apps = screen.findViewById(R.id.listApps);
        // The result of idleUntil is asserted, so a list that never fills fails here instead of
        // later.
        assertTrue(Screen.idleUntil(() -> apps.getAdapter() != null));
    }

    @Test
    public void leavingWhileTheAppsLoadIsNoCrash() {
        // An empty list, shown as "[]", is expected when the screen is left while the apps are
        // still loading.
        assertEquals("[]", crashesWhenLeftWhileLoading(Information.class, null));
    }

    @Test
    public void listsAppsAndGamesLoadsMoreAndOpensTheStoreLink() {
        open();
        String shown = Screen.texts(apps);
        assertEquals(7, apps.getAdapter().getCount());
        assertTrue(shown, shown.contains("Indian Recipes") && !shown.contains("Mexican Recipes") && shown.contains("Chef Rush"));

        // Load more replaces the adapter, so the wait below is for a new adapter rather than a
        // changed count: 7 rows become 9.
        android.widget.ListAdapter firstPage = apps.getAdapter();
        screen.findViewById(R.id.information_loadmore_button).performClick();
        assertTrue(Screen.idleUntil(() -> apps.getAdapter() != firstPage));
        assertEquals(9, apps.getAdapter().getCount());
        assertTrue(Screen.texts(apps).contains("Japanese Recipes"));

        // Position 8 is the last of the 9 rows, the one linking to the Japanese recipes package in
        // the store.
        apps.performItemClick(null, 8, 8);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=apps.free.japanese.recipes", store.getDataString());
    }

    /**
     * Both buttons start a chooser, and the mail intent itself is carried in its EXTRA_INTENT.
     */
    private Intent mail(int button) {
        screen.findViewById(button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareAppAndFeedbackOpenTheMailChooser() {
        open();
        Intent share = mail(R.id.information_share_button);
        assertEquals("Hungarian Recipes for Android", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=apps.free.recipes.hungary"));

        Intent feedback = mail(R.id.information_feedback_button);
        assertEquals("[GooglePlay][Hungarian Recipes] - Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@recipes-service.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(screen.getString(R.string.feedback_email_content), feedback.getStringExtra(Intent.EXTRA_TEXT));
    }
}
