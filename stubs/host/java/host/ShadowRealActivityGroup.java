// Robolectric host shim: implements nothing, so the real ActivityGroup runs instead of Robolectric's fake.
package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowRealActivity {
}
