// Stand-in for the ad service's full-screen ad (not served by any registry): it loads and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Fetches nothing and never calls the listener, unlike the library's loadAd.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    // The stand-in has no ad to show.
    public void show() {
    }
}
