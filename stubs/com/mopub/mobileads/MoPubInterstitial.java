// Stand-in for the MoPub ad SDK's interstitial (ad service, not rebuilt): it is never ready and
// shows nothing.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public boolean isReady() {
        // Always false here; the SDK returns true once load() has fetched an ad.
        return false;
    }

    public void load() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
