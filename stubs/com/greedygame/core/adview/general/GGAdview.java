// Stand-in for GreedyGame's native ad view, whose service is not here: a plain View that holds
// the ad's place in a layout and loads nothing.
package com.greedygame.core.adview.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GGAdview extends View {

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads no ad, so the callback is never called. */
    public void loadAd(AdLoadCallback listener) {
    }
}
