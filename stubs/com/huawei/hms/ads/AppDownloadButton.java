/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Download button of an app ad. The stand-in has no app to download.
 */
public class AppDownloadButton extends Button {
    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppDownloadButtonStyle(AppDownloadButtonStyle style) {
        setTextColor(style.normalStyle.textColor);
        setBackground(style.normalStyle.background);
    }

    public void refreshAppStatus() {
    }
}
