// Stand-in for Tencent's ad SDK (not served, not rebuilt): a splash ad service that has no ad.
// A fetch answers "no ad" through the listener's onNoAD; the other members do no harm.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Map;

public class SplashAD {
    /** The code the stand-in answers with: no ad to show. */
    public static final int NO_AD = 5004;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * onNoAD fires here before this call returns, whereas the SDK reports it after fetching.
     */
    public void fetchAndShowIn(ViewGroup container) {
        listener.onNoAD(new AdError(NO_AD, "no ad"));
    }

    public Map<String, Object> getExt() {
        return Collections.emptyMap();
    }

    public String getECPMLevel() {
        return null;
    }
}
