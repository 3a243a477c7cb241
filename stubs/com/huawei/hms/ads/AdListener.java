/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads;

/**
 * Ad events; every callback does nothing unless overridden.
 */
public class AdListener {
    public void onAdFailed(int errorCode) {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
