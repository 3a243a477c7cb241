/*
 * Turns typed or pasted text into a QR code image, saves that image to the photo gallery on
 * request, and keeps a history of generated codes with small thumbnails. Every edit of inputText
 * goes through textWatcher, which shows the result area, turns the paste button into a clear
 * button, sets inputted and redraws the code into resultQrImage. When the page pauses with text
 * present, a 64 by 64 thumbnail is written to the cache folder and a record is stored; on resume
 * the three newest rows are redrawn. Storage permission is asked on open and again on save, and
 * saveRequested tells a later grant whether to finish the save.
 */
package com.bralazo.powertools.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.QRCode;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;
import com.bralazo.powertools.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 内容：生成二维码业务功能页面
 */
public class QRGenActivity extends BaseActivity {

    /**
     * Identifies the storage permission request in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_M = 1000;
    /**
     * With Constant.METHOD_QR_GEN, keys this page's history records.
     */
    private final int category = Constant.CATEGORY_QR_GEN;
    private EditText inputText;
    private LinearLayout resultLayout;
    private ImageView actionPaste;
    private ImageView resultQrImage;
    /**
     * Drives the paste/clear button: any text change sets it, and onClear resets it.
     */
    private boolean inputted;
    /**
     * Set when save had to ask for storage first, so only a grant of that request saves.
     */
    private boolean saveRequested;
    /**
     * The whole history section, hidden when no records exist; historyContent below holds the
     * rows.
     */
    private LinearLayout historyRecord;
    private LinearLayout historyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrgen);
        initToolbar(getString(R.string.func_qrcode_gen), true);
        inputText = findViewById(R.id.input_text);
        // The watcher is attached before the passed-in text is set, so that setText already runs
        // it: the result area is shown, the button is put in clear mode and the code is drawn.
        inputText.addTextChangedListener(textWatcher);
        resultQrImage = findViewById(R.id.generate_result);
        actionPaste = findViewById(R.id.action_import);
        actionPaste.setOnClickListener(actionClickListener);
        resultLayout = findViewById(R.id.generate_result_layout);
        ImageView actionSave = findViewById(R.id.action_save);
        actionSave.setOnClickListener(actionClickListener);
        initHistoryView();
        String passText = getIntent().getStringExtra("inputText");
        // An empty or absent "inputText" extra leaves the field blank.
        if (!TextUtils.isEmpty(passText)) {
            inputText.setText(passText);
            generateQrCode();
        }
        // Asks for storage up front and ignores the result here. Because saveRequested is still
        // false, a grant of this request does not trigger a save.
        checkPermission();
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so a record stored by onPause shows up here.
        updateHistoryView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only non-empty text is recorded; whether a record is then kept is decided by
        // isValidRecord.
        if (!TextUtils.isEmpty(inputText.getText().toString())) {
            saveHistoryRecord(inputText.getText().toString());
        }
    }

    /**
     * setText fires the watcher, which sets inputted, shows the delete icon and shows the result
     * area. So the flag, icon and visibility must be reset after it, as here. Empty text makes
     * generateQrCode skip, so the image is blanked explicitly.
     */
    private void onClear() {
        inputText.setText("");
        resultQrImage.setImageBitmap(null);
        inputted = false;
        actionPaste.setImageResource(R.drawable.ic_paste_50);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Empty input keeps the previous bitmap; only onClear removes it.
     */
    private void generateQrCode() {
        if (!TextUtils.isEmpty(inputText.getText().toString())) {
            QRCode qrcodeUtil = new QRCode();
            Bitmap bitmap = qrcodeUtil.generateQRCode(inputText.getText().toString());
            resultQrImage.setImageBitmap(bitmap);
        }
    }

    private void saveImageToAlbum() {
        BitmapDrawable drawable = (BitmapDrawable) resultQrImage.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return;
        }
        // checkPermission returns false and launches the request when either storage permission is
        // missing. Storing that in saveRequested lets the grant callback call this method again.
        saveRequested = !checkPermission();
        // With permission in place, the bitmap goes into MediaStore images titled "QRCode". A
        // media-scan broadcast is then sent for a file URI built from a millisecond timestamp
        // name.
        if (!saveRequested) {
            //将生成的二维码图片保存到系统相册中
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "QRCode", "");
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(fileName);
            //通知系统相册刷新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            Toast.makeText(this, getString(R.string.saved_to_album), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when there is no bitmap or the thumbnail could not be written. saveHistoryRecord
     * then stores no record. The cache folder is the app's own, so no permission is needed.
     */
    private String saveImageToCache() {
        String dir = getCacheDir().getAbsolutePath();
        BitmapDrawable drawable = (BitmapDrawable) resultQrImage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return "";
        }
        //将二维码缩略图保存到缓存目录中
        String fileName = UUID.randomUUID() + ".png";
        FileOutputStream fos;
        try {
            // The 64 by 64 thumbnail is JPEG-compressed at quality 100 into the .png-named file.
            // An IOException returns "", which drops the record.
            Bitmap thumb = BitmapUtil.extractMiniThumb(bitmap, 64, 64);
            // The random UUID name gives each record its own thumbnail file, so older rows still
            // find theirs.
            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // This path is stored in the record and read back by getLocalBitmap in fillHistoryData.
        String path = dir + "/" + fileName;
        Log.i("[HAPPY]", "thumb path: " + path);
        return path;
    }

    /**
     * The record holds category, method, the input text, an empty value and the thumbnail path.
     * Nothing is stored if the thumbnail write failed.
     */
    private void saveHistoryRecord(String inputText) {
        if (isValidRecord(inputText, category, Constant.METHOD_QR_GEN)) {
            String path = saveImageToCache();
            if (!TextUtils.isEmpty(path)) {
                RecordBean record = new RecordBean(category, Constant.METHOD_QR_GEN, inputText, "", path);
                insertHistoryRecord(record);
            }
        }
    }

    /**
     * Finds historyContent and historyRecord, so it must run before updateHistoryView or
     * fillHistoryData; it also wires the "more" row.
     */
    private void initHistoryView() {
        List<RecordBean> historyList = loadRecordData(category, Constant.METHOD_QR_GEN);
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

    /**
     * With no records the section is hidden, but old rows stay in historyContent until the next
     * fill.
     */
    private void updateHistoryView() {
        List<RecordBean> historyList = loadRecordData(category, Constant.METHOD_QR_GEN);
        int size = historyList.size();
        historyRecord.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size > 0) {
            fillHistoryData(historyList);
        }
    }

    private void fillHistoryData(List<RecordBean> historyList) {
        historyContent.removeAllViews();
        //最多显示三条历史记录
        int count = historyList.size();
        Log.i("[HAPPY]", "count:" + count);
        // Shows the last three list entries, working from the end backwards. Five records give
        // startIndex 2 and rows for indexes 4, 3 and 2; two records give startIndex 0 and rows 1
        // and 0.
        int startIndex = count >= 3 ? count - 3 : 0;
        for (int i = count - 1; i >= startIndex && i >= 0; --i) {
            RecordBean record = historyList.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_qrgen, null);
            TextView recordInputText = itemView.findViewById(R.id.record_input_text);
            ImageView resultImage = itemView.findViewById(R.id.qr_gen_result);
            recordInputText.setText(record.getInput());
            Log.i("[HAPPY]", "getPath:" + record.getPath());
            resultImage.setImageBitmap(BitmapUtil.getLocalBitmap(record.getPath()));
            // Putting the old text back into the field runs the watcher, which redraws that code.
            itemView.setOnClickListener(view -> {
                inputText.setText(record.getInput());
            });
            historyContent.addView(itemView);
        }
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_import:
                    // One button does both jobs: it pastes while the field is untouched and clears
                    // once text has been entered.
                    if (inputted) {
                        onClear();
                    } else {
                        boolean importSuccess = onTextPaste(inputText);
                        if (importSuccess) {
                            generateQrCode();
                        }
                    }
                    break;
                case R.id.action_save:
                    saveImageToAlbum();
                    break;
                case R.id.history_record_more:
                    openHistoryActivity(QRGenActivity.this, category, Constant.METHOD_QR_GEN);
                    break;
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fires for any change, clearing included; onClear hides the area again afterwards.
            resultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            actionPaste.setImageResource(R.drawable.ic_delete_50);
            inputted = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            generateQrCode();
        }
    };

    private boolean checkPermission() {
        // Returns true only when both read and write storage are granted.
        boolean flag = ActivityCompat.checkSelfPermission(QRGenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(QRGenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        if (flag) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_M);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_M) {
            // Both results must be granted, matching the two permissions asked for.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The request made in onCreate only asks; the one made by save goes on to save.
                if (saveRequested) saveImageToAlbum();
            } else if (grantResults.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                // When the user has chosen not to be asked again, so there is no rationale to
                // show, the base dialog with the storage text is shown instead.
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        showPermissionDialog(R.string.permission_storage);
    }

    private void dismissPermissionDialog() {
    }

}
