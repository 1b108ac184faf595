// Stand-in for GreedyGame's native ad listener.
package com.greedygame.core.adview.general;

public interface a_2 {
    void a(k2.a_2 error);

    void b();

    void c();

    void d();

    void onAdLoaded();
}
