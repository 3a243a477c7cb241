/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * One image of a native ad.
 */
public interface Image {
    Drawable getDrawable();
}
