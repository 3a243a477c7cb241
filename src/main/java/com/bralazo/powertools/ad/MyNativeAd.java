package com.bralazo.powertools.ad;

import com.huawei.hms.ads.nativead.NativeAd;

/**
 * A loaded native ad with the request id of the load that produced it.
 */
public class MyNativeAd {
    private final NativeAd nativeAd;
    private final String requestId;

    public MyNativeAd(NativeAd nativeAd, String requestId) {
        this.nativeAd = nativeAd;
        this.requestId = requestId;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
