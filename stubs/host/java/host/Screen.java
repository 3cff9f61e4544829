// Robolectric host helper: lets the main looper and the app's threads run until a screen is
// ready, and reads what a screen shows, as a person would see it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

public final class Screen {
    private Screen() {
    }

    // Runs the main looper until the condition holds; false after 10 seconds
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    // True once every list and grid in the view has its adapter
    public static boolean loaded(View view) {
        if (view instanceof AdapterView) {
            return ((AdapterView<?>) view).getAdapter() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!loaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    // The texts of the visible views, one a line, with each row of a list or grid
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, "", out);
        return out.toString();
    }

    private static void texts(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(indent).append("row ").append(i + 1).append(":\n");
                texts(adapter.getView(i, null, (ViewGroup) view), indent + "  ", out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent, out);
            }
        }
    }
}
