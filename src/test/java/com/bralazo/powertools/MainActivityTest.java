package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeScreenUnderConsentDialog() {
        Activity main = Screens.launch().get();
        assertEquals("Power Tools", Screens.text(main, R.id.title));
        assertEquals("QR Code Scan", ((android.widget.TextView) ((android.view.ViewGroup) main.findViewById(R.id.action_qr_scan)).getChildAt(0)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
    }
}
