/*
 * Stand-in for the ad SDK, which no registry here serves: a plain replacement with only the
 * members the app calls, so that its ad code runs. No ad service is reached.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks of the download button, normal and while processing.
 */
public class AppDownloadButtonStyle {
    protected Style normalStyle = new Style();
    protected Style processingStyle = new Style();

    public AppDownloadButtonStyle(Context context) {
    }

    public static class Style {
        int textColor;
        Drawable background;

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }
    }
}
