/*
 * Tests the comment screens: ViewComments lists a category's comments loaded from the service, and
 * PostComment sends a comment with a rating and then closes. comments() waits for the list's
 * adapter, so it also serves after a post to read what the service now holds.
 */
package apps.free.recipes.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import apps.free.recipes.hungary.screen.PostComment;
import apps.free.recipes.hungary.screen.ViewComments;

import host.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTestBase {
    /**
     * The adapter is set only once the comments have loaded, hence the wait.
     */
    private String comments(String categoryId) {
        ViewComments screen = Robolectric.buildActivity(ViewComments.class,
                new Intent().putExtra("Id", categoryId)).setup().get();
        ListView list = screen.findViewById(R.id.viewcomment_list);
        assertTrue(Screen.idleUntil(() -> list.getAdapter() != null));
        return Screen.texts(list);
    }

    /**
     * Every post goes to category 2, which starts with one comment.
     */
    private PostComment post(String text, float rating) {
        PostComment screen = Robolectric.buildActivity(PostComment.class,
                new Intent().putExtra("Id", "2")).setup().get();
        ((EditText) screen.findViewById(R.id.postcomment_edittext)).setText(text);
        ((RatingBar) screen.findViewById(R.id.postcomment_ratingbar)).setRating(rating);
        screen.findViewById(R.id.postcomment_screen_title_post_button).performClick();
        return screen;
    }

    @Test
    public void viewCommentsListsTheCategorysComments() {
        String shown = comments("1");
        // Category 1 has two comments, each shown with its text and time.
        assertEquals(shown, 2, shown.split("row ").length - 1);
        assertTrue(shown, shown.contains("Good, but needs more paprika.") && shown.contains("2013-04-05 09:12"));
    }

    @Test
    public void leavingWhileTheCommentsLoadIsNoCrash() {
        assertEquals("[]", crashesWhenLeftWhileLoading(ViewComments.class, new Intent().putExtra("Id", "1")));
    }

    @Test
    public void aPostedCommentComesBackInViewComments() {
        // The text holds & and %, which must survive the sending unchanged; the screen closes once
        // the post succeeds.
        PostComment screen = post("Light & flaky, 100% good", 4);
        assertTrue(Screen.idleUntil(screen::isFinishing));
        String shown = comments("2");
        assertTrue(shown, shown.contains("The strudel came out perfect.") && shown.contains("Light & flaky, 100% good"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        // A comment of blanks only counts as empty: a toast, the screen stays open and nothing is
        // sent.
        PostComment screen = post("   ", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast());
        // Category 2 still has just its one comment.
        assertEquals(1, comments("2").split("row ").length - 1);
    }
}
