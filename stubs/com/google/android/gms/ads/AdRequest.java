// Stand-in for the ad service's request (not served by any registry): it carries nothing and
// no ad is ever fetched with it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        // The stand-in has no use for the test device.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Builds an empty request, unlike the library's, which carries what the builder collected.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
