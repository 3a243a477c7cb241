/*
 * Covers the home screen: the consent dialog on first start, the six tool cards, the two menu
 * items and the back-key exit panel. It also checks what agree and cancel leave behind. The
 * preference file and key read here are the ones ProtocolDialog writes through Constant.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.powertools.activity.HtmlActivity;
import com.bralazo.powertools.activity.PrivacyActivity;
import com.bralazo.powertools.activity.QRGenActivity;
import com.bralazo.powertools.activity.QRScanActivity;
import com.bralazo.powertools.activity.SettingsActivity;
import com.bralazo.powertools.activity.TimestampActivity;
import com.bralazo.powertools.activity.UnicodeActivity;
import com.bralazo.powertools.activity.UrlActivity;
import com.huawei.hms.ads.nativead.NativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsHomeUnderConsentAndAgreeSetsItUpOnce() {
        // Before any consent the home layout is already drawn, with the dialog showing over it.
        Activity main = Screens.launch().get();
        assertEquals("Power Tools", Screens.text(main, R.id.title));
        assertTrue(main.findViewById(R.id.action_qr_scan).isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());

        // Agree closes the dialog, stores 1 under user_protocol, requests three permissions and
        // fills the bottom banner at 320x50.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, main.getSharedPreferences("MySharedPreferences", 0).getInt("user_protocol", 0));
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertEquals("Ad YOUR_BANNER_AD_ID 320x50, refresh 60s", Screens.text(main, R.id.bottom_banner));
        main.onBackPressed();
        assertTrue(main.findViewById(R.id.exit_layout).isShown());

        // A second launch finds the stored consent and opens no new dialog, so the latest dialog
        // is still the first one.
        Screens.launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentLinksOpenPagesAndCancelFinishes() {
        Activity main = Screens.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] links = {R.id.protocol_link, R.id.privacy_link};
        // type counts down 2, 1. The index 2 - type maps 2 to protocol_link at index 0 and 1 to
        // privacy_link at index 1, matching the type each link sends.
        for (int type = 2; type > 0; type--) {
            dialog.findViewById(links[2 - type]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", 0));
        }
        // Cancel finishes the activity and leaves the key unset, so it reads back as the default
        // 0.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
        assertEquals(0, main.getSharedPreferences("MySharedPreferences", 0).getInt("user_protocol", 0));
    }

    @Test
    public void cardsOpenToolsAndMenuSharesOrOpensSettings() {
        Activity main = Screens.launchAgreed().get();
        // cards and screens are parallel arrays: card i must start screens[i].
        int[] cards = {R.id.action_qr_scan, R.id.action_qr_generate, R.id.action_url_decode,
                R.id.action_unicode_decode, R.id.action_timestamp_convert, R.id.action_html_decode};
        Class<?>[] screens = {QRScanActivity.class, QRGenActivity.class, UrlActivity.class,
                UnicodeActivity.class, TimestampActivity.class, HtmlActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Share wraps a text intent in a chooser; the text is the share string followed by the app
        // id.
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_app_content) + Constant.AG_APP_ID, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTogglesExitPanelWithAdAndExitFinishes() {
        Activity main = Screens.launchAgreed().get();
        View panel = main.findViewById(R.id.exit_layout);
        // The first back shows the exit panel with a native ad in it; the second back hides it
        // again.
        main.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_layout)).getChildAt(0) instanceof NativeView);
        main.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        main.onBackPressed();
        // A tap outside the panel hides it without finishing, while exit_app finishes the
        // activity.
        main.findViewById(R.id.exit_outside).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.exit_app).performClick();
        assertTrue(main.isFinishing());
    }
}
