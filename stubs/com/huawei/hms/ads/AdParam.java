/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads;

/**
 * Ad request parameters; the stand-in needs none.
 */
public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
