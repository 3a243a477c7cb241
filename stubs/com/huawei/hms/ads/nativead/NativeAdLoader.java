/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

/**
 * Loads native ads: each load hands the loaded listener one plain ad of the small creative type.
 */
public class NativeAdLoader {
    private static final int CREATIVE_TYPE_SMALL = 7;
    private final NativeAd.NativeAdLoadedListener loadedListener;

    private NativeAdLoader(NativeAd.NativeAdLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public void loadAd(AdParam adParam) {
        loadedListener.onNativeAdLoaded(new NativeAd(CREATIVE_TYPE_SMALL));
    }

    public static class Builder {
        private NativeAd.NativeAdLoadedListener loadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(loadedListener);
        }
    }
}
