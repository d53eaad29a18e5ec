// Stand-in for the ad service's request (not served by any registry): it carries nothing and
// no ad is ever fetched with it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        // Names a test device; the stand-in has no use for it.
        public Builder a(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
