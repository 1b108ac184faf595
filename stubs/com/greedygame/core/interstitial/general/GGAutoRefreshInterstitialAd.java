// Stand-in for GreedyGame's self-reloading interstitial ad: the plain stand-in interstitial.
package com.greedygame.core.interstitial.general;

import android.content.Context;

public class GGAutoRefreshInterstitialAd extends GGInterstitialAd {

    public GGAutoRefreshInterstitialAd(Context context, String unitId) {
        super(context, unitId);
    }
}
