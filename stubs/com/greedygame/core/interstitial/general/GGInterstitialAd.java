// Stand-in for GreedyGame's interstitial ad, whose service is not here: loading succeeds at once,
// and showing opens and closes the ad at once, telling the listener each time.
package com.greedygame.core.interstitial.general;

import android.content.Context;

public class GGInterstitialAd {

    private GGInterstitialEventsListener listener;
    private boolean loaded;

    public GGInterstitialAd(Context context, String unitId) {
    }

    public void setListener(GGInterstitialEventsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
