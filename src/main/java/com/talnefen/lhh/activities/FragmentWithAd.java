/*
 * Base fragment that loads and shows an interstitial ad, acting as its own ad listener. reloadAd
 * drops any earlier ad, creates a new one, sets its video options, starts the load and calls show
 * at once. onADReceive calls show again when the load completes. onDestroy releases whatever ad is
 * current, and subclasses call reloadAd while getActivity is available.
 */
package com.talnefen.lhh.activities;

import android.support.v4.app.Fragment;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class FragmentWithAd extends Fragment implements UnifiedInterstitialADListener {
    private UnifiedInterstitialAD interstitialAd;

    /**
     * The old ad is closed and destroyed before a new one is made, so only one instance is held at
     * a time.
     */
    protected void reloadAd() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(getActivity(),
                "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID", this);
        // Must follow the assignment above, because configureVideoOption dereferences
        // interstitialAd.
        configureVideoOption();
        interstitialAd.loadAD();
        showAD();
    }

    private void showAD() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void configureVideoOption() {
        // Video autoplays muted and stays muted on the detail page. The duration limits passed are
        // 5 minimum and 60 maximum.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMaxVideoDuration(60);
        interstitialAd.setMinVideoDuration(5);
        interstitialAd.setVideoPlayPolicy(1);
    }

    /**
     * Load-complete callback. Showing here covers the case where the earlier show call came before
     * the ad was ready.
     */
    @Override
    public void onADReceive() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    /**
     * Releases the ad when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }


}
