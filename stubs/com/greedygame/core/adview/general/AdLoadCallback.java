// Stand-in for GreedyGame's native ad listener.
package com.greedygame.core.adview.general;

import com.greedygame.core.models.general.AdErrors;

public interface AdLoadCallback {
    void onAdLoadFailed(AdErrors cause);

    void onUiiOpened();

    void onReadyForRefresh();

    void onUiiClosed();

    void onAdLoaded();
}
