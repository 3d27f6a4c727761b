// Stand-in for Google's mobile ads SDK (play-services-ads), which no registry here serves:
// only the members the app calls. There is no ad network, so no request is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
