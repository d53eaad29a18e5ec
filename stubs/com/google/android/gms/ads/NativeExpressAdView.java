// Stand-in for the ad service's native ad view (not served by any registry): an empty view that
// a layout can hold; it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads and draws nothing, unlike the library's view, which fetches an ad into itself.
     */
    public void loadAd(AdRequest request) {
    }
}
