/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/**
 * A banner slot. Loading shows a placeholder line naming the slot id, size and refresh interval.
 */
public class BannerView extends TextView {
    private String adId;
    private BannerAdSize bannerAdSize;
    private long refresh;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public void setBannerRefresh(long seconds) {
        this.refresh = seconds;
    }

    public void loadAd(AdParam adParam) {
        setText("Ad " + adId + " " + bannerAdSize + ", refresh " + refresh + "s");
    }
}
