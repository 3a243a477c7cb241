/*
 * Checks where native ads are placed and which template AdManager picks. The tool screen's
 * ScrollView must hold a NativeView, and getNativeViewByTemplate chooses its layout from the ad's
 * creative type.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import com.bralazo.powertools.ad.AdManager;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void toolScreenShowsNativeAdInItsContainer() {
        Activity unicode = Screens.open(Screens.launchAgreed().get(), R.id.action_unicode_decode).get();
        // The ad is the container's first child; its call-to-action button shows while the
        // download button stays gone.
        View ad = ((ScrollView) unicode.findViewById(R.id.native_ad_layout)).getChildAt(0);
        assertTrue(ad instanceof NativeView);
        assertEquals("Ad", Screens.text(unicode, R.id.ad_title));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.app_download_btn).getVisibility());
    }

    @Test
    public void templateFollowsCreativeTypeAndThreeImageCloseRemovesAd() {
        Activity main = Screens.launchAgreed().get();
        AdManager adManager = new AdManager(main);
        ScrollView container = new ScrollView(main);
        adManager.loadNativeAd(container, "YOUR_NATIVE_AD_ID");
        assertTrue(container.getChildAt(0) instanceof NativeView);

        float density = main.getResources().getDisplayMetrics().density;
        // For these types the media view is 64dp high when type % 100 is 7, else 180dp, converted
        // to pixels by density. For 107, 107 % 100 = 7, so at density 2 the height is 128px. None
        // of these templates has a close button.
        for (int type : new int[]{7, 107, 3, 103, 6, 106, 0}) {
            NativeView view = adManager.getNativeViewByTemplate(new NativeAd(type));
            int small = type % 100 == 7 ? 64 : 180;
            assertEquals(Math.round(small * density), view.getMediaView().getLayoutParams().height);
            assertNull(view.findViewById(R.id.close_ad_btn));
        }
        // Types 8 and 108 give the three-image template. The container is emptied first, so a
        // child count of 0 after the close click shows the click removed this very view.
        for (int type : new int[]{8, 108}) {
            NativeView view = adManager.getNativeViewByTemplate(new NativeAd(type));
            assertNotNull(view.findViewById(R.id.image_view_3));
            container.removeAllViews();
            container.addView(view);
            view.findViewById(R.id.close_ad_btn).performClick();
            assertEquals(0, container.getChildCount());
        }
    }
}
