/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads.nativead;

/**
 * Media of a native ad; stand-in ads carry none.
 */
public interface MediaContent {
}
