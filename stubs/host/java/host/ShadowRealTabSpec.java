// Robolectric host shim: implements nothing, so the real TabHost.TabSpec keeps its content.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
