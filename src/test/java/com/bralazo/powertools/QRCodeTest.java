/*
 * Tests QR generation and scanning end to end. The generate screen encodes typed or pasted text,
 * stores a thumbnail record on pause, and saves to the album once storage is granted after save.
 * The scan screen takes results from the camera capture screen or from a picked picture and keeps
 * each one once in history. Denials must show an alert whose positive button opens the app's
 * system settings page.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.powertools.activity.HistoryRecordActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics gives the bitmaps real pixels, which the QR decoding and PNG round trips below
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {
    /**
     * These are the two storage permissions the save action requests, as the length check after
     * save expects.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the bitmap behind an ImageView and expects a BitmapDrawable there.
     */
    private static Bitmap image(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static LinearLayout history(Activity activity) {
        return activity.findViewById(R.id.history_content);
    }

    private static void assertPermissionDialog(Activity activity, int messageId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is drained so that work queued by the click has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings page is addressed by the app's package as a package: URI.
        assertEquals("package:com.bralazo.powertools", details.getDataString());
    }

    @Test
    public void typedTextBecomesScannableCodeAndLeavingSavesThumbnailRecord() throws Exception {
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_generate);
        Activity gen = controller.get();
        // Typing alone generates the code and shows the result layout.
        Screens.type(gen, "中文 ok");
        assertEquals(View.VISIBLE, gen.findViewById(R.id.generate_result_layout).getVisibility());
        Bitmap code = image(gen, R.id.generate_result);
        // Decoding the shown bitmap with the ZXing reader proves the non-ASCII text survives the
        // UTF-8 encoding.
        assertEquals("中文 ok", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code)))).getText());

        // Storage stays denied: the thumbnail goes to the app's own cache, and leaving asks nothing.
        Object asked = shadowOf(gen).getLastRequestedPermission();
        controller.pause().resume();
        assertSame(asked, shadowOf(gen).getLastRequestedPermission());
        assertEquals(1, history(gen).getChildCount());
        View row = history(gen).getChildAt(0);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.qr_gen_result)).getDrawable()).getBitmap();
        // The saved row's thumbnail is 64 pixels wide, and its file is the one entry in the cache
        // directory.
        assertEquals(64, thumb.getWidth());
        assertEquals(1, gen.getCacheDir().listFiles().length);
        Screens.type(gen, "");
        // With the input cleared, tapping the row puts its text back into the input.
        row.performClick();
        assertEquals("中文 ok", Screens.text(gen, R.id.input_text));

        Activity list = Screens.open(gen, R.id.history_record_more).get();
        assertTrue(list instanceof HistoryRecordActivity);
        LinearLayout rows = list.findViewById(R.id.history_content_layout);
        assertEquals(1, rows.getChildCount());
        // The list screen loads the same thumbnail into its row.
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.qr_gen_result)).getDrawable());
    }

    @Test
    public void iconPastesWhenEmptyAndClearsWhenFilled() {
        Activity gen = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_generate).get();
        ((ClipboardManager) gen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "pasted"));
        // With empty input the icon pastes and generates; with filled input the same icon clears
        // and hides the result.
        gen.findViewById(R.id.action_import).performClick();
        assertEquals("pasted", Screens.text(gen, R.id.input_text));
        assertNotNull(image(gen, R.id.generate_result));
        gen.findViewById(R.id.action_import).performClick();
        assertEquals("", Screens.text(gen, R.id.input_text));
        assertEquals(View.GONE, gen.findViewById(R.id.generate_result_layout).getVisibility());
    }

    @Test
    public void saveAsksStorageFirstThenSavesOrShowsPermissionDialog() {
        Activity gen = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_generate).get();
        Screens.type(gen, "save me");
        // A grant of the request made at start saves nothing: only save puts the code in the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permission results are delivered with request code 1000.
        gen.onRequestPermissionsResult(1000, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        gen.findViewById(R.id.action_save).performClick();
        // While storage is denied, save requests both storage permissions and does not save yet.
        assertEquals(2, shadowOf(gen).getLastRequestedPermission().requestedPermissions.length);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A denial after save shows the storage permission alert.
        gen.onRequestPermissionsResult(1000, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertPermissionDialog(gen, R.string.permission_storage);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting now, with a save pending, saves and toasts Saved to album, unlike the grant at
        // start.
        gen.onRequestPermissionsResult(1000, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraScanIsShownCopiedSavedOnceListedAndDeletedByValue() {
        // Camera is granted before the screen opens, so the screen starts the capture screen for a
        // result at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_scan);
        Activity scan = controller.get();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The same result is delivered twice, each time followed by a pause-resume, yet history
        // keeps one row.
        for (int i = 0; i < 2; i++) {
            shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN, "scanned"));
            controller.pause().resume();
        }
        assertEquals("scanned", Screens.text(scan, R.id.scan_result_text));
        assertEquals(1, history(scan).getChildCount());
        // Copy puts the shown result on the clipboard.
        scan.findViewById(R.id.action_copy).performClick();
        assertEquals("scanned", ((ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Activity list = Screens.open(scan, R.id.history_record_more).get();
        LinearLayout rows = list.findViewById(R.id.history_content_layout);
        assertEquals("scanned", ((TextView) rows.getChildAt(0).findViewById(R.id.record_result_text)).getText().toString());
        // Deleting the only row through its popup menu empties the list.
        rows.getChildAt(0).findViewById(R.id.action_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_delete).performClick();
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void cameraGrantStartsScanAndPermanentDenialShowsDialog() {
        Activity scan = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_scan).get();
        String[] camera = {Manifest.permission.CAMERA};
        // Without a grant, opening the scan screen requests the camera, and results arrive as
        // request code 2002.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        scan.onRequestPermissionsResult(2002, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertPermissionDialog(scan, R.string.permission_camera);

        scan.onRequestPermissionsResult(2002, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(scan).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The latest alert is the one closed earlier by its positive button, so the grant shows no
        // new alert.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void importReadsCodeFromPickedPictureOrToastsScanFailed() throws Exception {
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_qr_scan);
        Activity scan = controller.get();
        // A blank white picture holds no code and drives the failure path.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // Each picture is written to the same cache file as PNG and returned from the
        // ACTION_GET_CONTENT pick as a file Uri. The QR picture comes first.
        for (Bitmap picture : new Bitmap[]{new QRCode().generateQRCode("picked 中文"), blank}) {
            File file = new File(scan.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            scan.findViewById(R.id.action_import).performClick();
            Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            controller.pause().resume();
        }
        // The result and the single row come from the QR picture, while the blank one only toasts
        // Scan failed.
        assertEquals("picked 中文", Screens.text(scan, R.id.scan_result_text));
        assertEquals(1, history(scan).getChildCount());
        assertEquals("Scan failed", ShadowToast.getTextOfLatestToast());
    }
}
