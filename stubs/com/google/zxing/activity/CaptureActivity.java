/*
 * Stand-in for the camera scanner screen, a device that is not here: it finishes at once with no
 * result. A real scanner finishes with RESULT_OK and the decoded text under the extra
 * "qr_scan_result" (Constant.INTENT_EXTRA_KEY_QR_SCAN).
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
