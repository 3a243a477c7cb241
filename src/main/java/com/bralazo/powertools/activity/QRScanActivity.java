/*
 * Reads the text from a QR code in one of two ways. One is the camera scanner, CaptureActivity,
 * started for a result; the other is an image the user picks, decoded here with ZXing's
 * QRCodeReader. onActivityResult tells the two apart by request code. Both paths show the text,
 * reveal the result area and store a history record whose input and value are both the decoded
 * text. On open, unless a "resultText" extra supplies text, camera permission is checked and the
 * scan starts at once or after a grant.
 */
package com.bralazo.powertools.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.bralazo.powertools.Constant;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;
import com.bralazo.powertools.util.BitmapUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 内容：二维码扫码功能页面。
 */
public class QRScanActivity extends BaseActivity {
    private static final String TAG = "QRScanActivity";
    /**
     * Request codes for the gallery pick and the permission request. The camera scan uses
     * Constant.REQ_QR_CODE.
     */
    private final static int REQUEST_CODE_SCAN_GALLERY = 100;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_M = 2002;
    private TextView resultText;
    private LinearLayout resultLayout;
    private ProgressDialog mProgress;
    /**
     * With Constant.METHOD_QR_SCAN, keys scan history.
     */
    private final int category = Constant.CATEGORY_QR_SCAN;
    private LinearLayout historyRecord;
    private LinearLayout historyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        initToolbar(getString(R.string.func_qrcode_scan), true);
        ImageView scanButton = findViewById(R.id.action_scan);
        // This button starts the scanner directly, without checking camera permission.
        scanButton.setOnClickListener(view -> startScan());
        resultText = findViewById(R.id.scan_result_text);
        resultLayout = findViewById(R.id.scan_result_layout);
        ImageView actionCopy = findViewById(R.id.action_copy);
        actionCopy.setOnClickListener(actionClickListener);
        ImageView actionImport = findViewById(R.id.action_import);
        actionImport.setOnClickListener(albumOnClick);
        initHistoryView();
        String passText = getIntent().getStringExtra("resultText");
        // Passed-in text is shown, and the automatic permission check and scan are skipped.
        if (!TextUtils.isEmpty(passText)) {
            resultText.setText(passText);
        } else {
            // If permission is missing, checkPermission asks for it and the grant callback starts
            // the scan instead.
            if (checkPermission()) {
                startScan();
            }
        }
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a result saved there is already listed by this
        // refresh.
        updateHistoryView();
    }

    private void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, Constant.REQ_QR_CODE);
    }

    /**
     * Looks up the history views once and wires the "more" row; updateHistoryView relies on these
     * fields being set.
     */
    private void initHistoryView() {
        List<RecordBean> historyList = loadRecordData(category, Constant.METHOD_QR_SCAN);
        int size = historyList.size();
        historyContent = findViewById(R.id.history_content);
        historyRecord = findViewById(R.id.history_record_layout);
        historyRecord.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        RelativeLayout historyMore = findViewById(R.id.history_record_more);
        historyMore.setOnClickListener(actionClickListener);
        if (size > 0) {
            fillHistoryData(historyList);
        }
    }

    private void updateHistoryView() {
        List<RecordBean> historyList = loadRecordData(category, Constant.METHOD_QR_SCAN);
        int size = historyList.size();
        // With no records the section is hidden, but earlier rows are not removed.
        historyRecord.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size > 0) {
            fillHistoryData(historyList);
        }
    }

    private void fillHistoryData(List<RecordBean> historyList) {
        historyContent.removeAllViews();
        //最多显示三条历史记录
        int count = historyList.size();
        // Takes the last three list entries, working from the end backwards. Four records give
        // startIndex 1 and rows 3, 2 and 1; one record gives only row 0.
        int startIndex = count >= 3 ? count - 3 : 0;
        for (int i = count - 1; i >= startIndex; --i) {
            RecordBean record = historyList.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_qrscan, null);
            TextView qrResultText = itemView.findViewById(R.id.record_result_text);
            qrResultText.setText(record.getValue());
            // Tapping a row shows its text again; the result area's visibility is not changed
            // here.
            itemView.setOnClickListener(view -> {
                resultText.setText(record.getValue());
            });
            historyContent.addView(itemView);
        }
    }

    private View.OnClickListener albumOnClick = view -> {
        // Lets the user choose an image from any content provider; the chosen URI comes back under
        // REQUEST_CODE_SCAN_GALLERY.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_copy:
                    onCopyText(resultText.getText().toString());
                    break;
                case R.id.history_record_more:
                    openHistoryActivity(QRScanActivity.this, category, Constant.METHOD_QR_SCAN);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns the decoded text in the Constant.INTENT_EXTRA_KEY_QR_SCAN extra.
        if (requestCode == Constant.REQ_QR_CODE && resultCode == RESULT_OK) {
            // Only a successful scan reaches here; a cancelled scanner leaves the shown text and
            // history as they were.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString(Constant.INTENT_EXTRA_KEY_QR_SCAN);
            resultText.setText(scanResult);
            resultLayout.setVisibility(View.VISIBLE);
            // The record's input and value are both the scanned text.
            saveHistoryRecord(scanResult, scanResult, category, Constant.METHOD_QR_SCAN);
        }
        if (requestCode == REQUEST_CODE_SCAN_GALLERY && resultCode == RESULT_OK) {
            // handleAlbumPic reads the picked image's URI from data.
            handleAlbumPic(data);
        }
    }

    private void handleAlbumPic(Intent data) {
        Uri uri = data.getData();
        // A non-cancelable progress dialog covers the page while the image is decoded.
        mProgress = new ProgressDialog(QRScanActivity.this);
        mProgress.setMessage(getString(R.string.qrcode_scanning));
        mProgress.setCancelable(false);
        mProgress.show();
        // Called from onActivityResult on the main thread, runOnUiThread runs this block at once.
        // Decoding and dismissal therefore finish before handleAlbumPic returns.
        runOnUiThread(() -> {
            Result result = scanningImage(uri);
            mProgress.dismiss();
            if (result != null) {
                resultText.setText(result.getText());
                resultLayout.setVisibility(View.VISIBLE);
                saveHistoryRecord(result.getText(), result.getText(), category, Constant.METHOD_QR_SCAN);
            } else {
                Toast.makeText(QRScanActivity.this, getString(R.string.scan_failed), Toast.LENGTH_SHORT).show();
            }

        });
    }

    public Result scanningImage(Uri uri) {
        // A pick result with no URI counts as a failed scan in handleAlbumPic.
        if (uri == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // Tells the decoder to read the code's bytes as UTF-8 text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // The image is loaded through BitmapUtil with 500 by 500 passed as bounds, and its pixels
        // then feed the luminance source.
        Bitmap scanBitmap = BitmapUtil.decodeUri(QRScanActivity.this, uri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        // HybridBinarizer turns luminance into the black and white matrix the QR reader searches.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        // Not-found, checksum and format errors are each logged and end in null, which the caller
        // shows as a scan-failed toast.
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<String> list(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }

    private boolean checkPermission() {
        // Only the camera permission is checked; picking from the gallery does not go through it.
        boolean flag = ActivityCompat.checkSelfPermission(QRScanActivity.this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
        if (flag) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_M);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_M) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant starts the scanner straight away.
                startScan();
            } else if (grantResults.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                // A permanent denial leads to the dialog.
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // Shows the base permission dialog with the camera text.
        showPermissionDialog(R.string.permission_camera);
    }

}
