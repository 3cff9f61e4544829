// Stand-in for AdMob's interstitial: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, unlike AdMob, once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
