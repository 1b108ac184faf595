// Stand-in for GreedyGame's interstitial ad, whose service is not here: loading succeeds at once,
// and showing opens and closes the ad at once, telling the listener each time.
package com.greedygame.core.interstitial.general;

import android.content.Context;

public class GGInterstitialAd {

    private i2.a_2 listener;
    private boolean loaded;

    public GGInterstitialAd(Context context, String unitId) {
    }

    /** Sets the listener. */
    public void d(i2.a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void c() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad; it is closed at once. */
    public void i() {
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
