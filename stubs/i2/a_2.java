// Stand-in for GreedyGame's interstitial ad listener.
package i2;

public interface a_2 {
    void a(k2.a_2 error);

    void e();

    void onAdClosed();

    void onAdLoaded();

    void onAdOpened();
}
