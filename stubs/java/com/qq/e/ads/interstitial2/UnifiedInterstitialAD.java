// Stand-in for Tencent's ad SDK (not served, not rebuilt): an interstitial ad service that has
// no ad. A load answers "no ad" through the listener's onNoAD; the other members do no harm.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
                                 UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * onNoAD fires at once here, inside loadAD, whereas the SDK answers later, after a network
     * request.
     */
    public void loadAD() {
        Log.i("UnifiedInterstitialAD", "load: no ad");
        listener.onNoAD(new AdError(SplashAD.NO_AD, "no ad"));
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }
}
