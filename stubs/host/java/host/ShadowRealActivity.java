// Robolectric host shim: Robolectric's Activity shadow keeps its own parent, so a tab's activity,
// started for real by TabHost, has getParent() null; fall back to the real mParent field.
package host;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowRealActivity extends ShadowActivity {
    @RealObject private Activity realActivity;

    @Override
    @Implementation
    protected Activity getParent() {
        Activity parent = super.getParent();
        if (parent != null) {
            return parent;
        }
        try {
            Field field = Activity.class.getDeclaredField("mParent");
            field.setAccessible(true);
            return (Activity) field.get(realActivity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
