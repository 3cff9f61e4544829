// Stand-in for the old AdMob SDK's request: only its emulator test-device id.
package com.google.ads;

public final class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";
}
