/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads;

/**
 * A banner slot size in dp.
 */
public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_320_50 = new BannerAdSize(320, 50);
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
