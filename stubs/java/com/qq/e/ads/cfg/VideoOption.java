// Stand-in for Tencent's ad SDK (not served, not rebuilt): video options of an ad, which the
// stand-in, having no ads, never plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        /**
         * These setters ignore their arguments; the SDK's builder keeps them.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
