// Robolectric host shim: implements nothing, so the real TabActivity runs instead of Robolectric's fake.
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
