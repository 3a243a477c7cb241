/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads.nativead;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad: a plain text ad of the given creative type, with no media or images.
 */
public class NativeAd {
    private final int creativeType;
    private DislikeAdListener dislikeAdListener;

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public NativeAd(int creativeType) {
        this.creativeType = creativeType;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getAdSource() {
        return "Stand-in ads";
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public void setDislikeAdListener(DislikeAdListener dislikeAdListener) {
        this.dislikeAdListener = dislikeAdListener;
    }
}
