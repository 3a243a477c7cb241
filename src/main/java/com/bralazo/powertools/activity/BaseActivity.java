/*
 * Gives every tool screen shared plumbing: a writable history database that is opened in onCreate
 * and closed in onDestroy, toolbar setup, clipboard copy and paste, and ad loading. History rows
 * are keyed by category and method. saveHistoryRecord goes through isValidRecord, which loads all
 * rows for that pair, and only then calls insertHistoryRecord. The delete helpers narrow their
 * match by category, then method, then input or value. Subclasses must call super.onCreate before
 * using db, because the helper and the connection are made there.
 */
package com.bralazo.powertools.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;
import com.bralazo.powertools.RecordDbHelper;
import com.bralazo.powertools.ad.AdManager;
import com.bralazo.powertools.ad.AdUtils;
import com.bralazo.powertools.ad.MyNativeAd;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The helper and the connection it opened. The insert and delete helpers use the shared
     * connection directly.
     */
    protected RecordDbHelper dbHelper;
    protected SQLiteDatabase db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Version 1 is passed, so RecordDbHelper.onCreate runs only when the file does not exist
        // yet.
        dbHelper = new RecordDbHelper(this, Constant.DB_NAME, null, 1);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Requires a layout that holds R.id.toolbar with an R.id.title TextView. The built-in title is
     * hidden and this custom TextView shows the text instead.
     */
    protected void initToolbar(String title, boolean displayUp) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(displayUp);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Empty or null text is skipped before the clipboard is touched, so no toast appears for it.
     */
    protected void onCopyText(String content) {
        if (TextUtils.isEmpty(content)) return;
        ClipboardManager clipboardManager = (ClipboardManager) BaseActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, getString(R.string.copied_to_pasteboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the clipboard has non-empty text. It then fills the field and moves
     * the cursor to the end, so the caller can tell whether anything was pasted.
     */
    protected boolean onTextPaste(EditText editText) {
        ClipboardManager clipboardManager = (ClipboardManager) BaseActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null || clipboardManager.getText() == null) return false;
        String content = clipboardManager.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
            return true;
        }
        return false;
    }

    /**
     * Returns every row whose category and method both match, in the order the query returns them.
     * It returns an empty list when nothing matches.
     */
    protected List<RecordBean> loadRecordData(int category, int method) {
        List<RecordBean> dataArrayList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("record", null, "category = ? AND method = ?",
                new String[]{String.valueOf(category), String.valueOf(method)}, null, null, null);
        if (cursor != null) {
            // moveToFirst is false on an empty result, so the loop body never runs with no row.
            if (cursor.moveToFirst()) {
                do {
                    // 遍历Cursor对象，取出数据
                    int c = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
                    int m = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
                    String input = cursor.getString(cursor.getColumnIndexOrThrow("input"));
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    RecordBean record = new RecordBean(c, m, input, value, path);
                    dataArrayList.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return dataArrayList;
    }

    /**
     * Inserts one row from the bean's five fields. SQLite assigns the id through autoincrement.
     */
    protected void insertHistoryRecord(RecordBean record) {
        ContentValues values = new ContentValues();
        values.put("category", record.getCategory());
        values.put("method", record.getMethod());
        values.put("input", record.getInput());
        values.put("value", record.getValue());
        values.put("path", record.getPath());
        db.insert("record", null, values);
        values.clear();
    }

    /**
     * Removes every row of every category in a single statement.
     */
    protected void deleteAllHistoryRecord() {
        if (dbHelper != null) {
            db.execSQL("DELETE FROM record");
        }
    }

    protected void deleteHistoryRecord(int category) {
        if (dbHelper != null) {
            db.delete("record","category = ?", new String[]{String.valueOf(category)});
        }
    }

    protected void deleteHistoryRecordByMethod(int category, int method) {
        if (dbHelper != null) {
            db.delete("record","category = ? AND method = ?", new String[]{String.valueOf(category), String.valueOf(method)});
        }
    }

    /**
     * Despite its name, the path argument is matched against the input column, not the path
     * column.
     */
    protected void deleteHistoryRecordByMethod(int category, int method, String path) {
        if (dbHelper != null) {
            db.delete("record","category = ? AND method = ? AND input = ?", new String[]{String.valueOf(category), String.valueOf(method), path});
        }
    }

    /**
     * Matches on the value column, so rows can be removed by their result text.
     */
    protected void deleteHistoryRecordByResult(int category, int method, String result) {
        if (dbHelper != null) {
            db.delete("record","category = ? AND method = ? AND value = ?", new String[]{String.valueOf(category), String.valueOf(method), result});
        }
    }

    /**
     * HistoryRecordActivity receives the category and method as int extras named "category" and
     * "method".
     */
    protected void openHistoryActivity(Context activity, int category, int method) {
        Intent intent = new Intent(activity, HistoryRecordActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("method", method);
        startActivity(intent);
    }

    /**
     * The path column is stored as an empty string for these records.
     */
    protected void saveHistoryRecord(String input, String result, int category, int method) {
        if (isValidRecord(input, category, method)) {
            insertHistoryRecord(new RecordBean(category, method, input, result, ""));
        }
    }

    /**
     * Rejects empty input and any input already stored for this category and method. For example,
     * saving "abc" twice for (102, 31) stores one row. Each call reads the whole matching history
     * to check this.
     */
    protected boolean isValidRecord(String input, int category, int method) {
        if (TextUtils.isEmpty(input)) return false;
        List<RecordBean> historyList = loadRecordData(category, method);
        for (RecordBean record : historyList) {
            if (input.equals(record.getInput())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Closing the helper also closes the connection that onCreate opened.
     */
    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Only the toolbar's up arrow is handled. Any other item returns false, so other handlers can
     * take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Tells the user that a permission denied for good is needed, and offers the app's details
     * page in the system settings, where it can be granted.
     */
    protected void showPermissionDialog(int messageId) {
        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(R.string.go_settings, (dialog, which) -> startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Requires R.id.native_ad_layout in the layout. Each loaded ad replaces whatever the
     * ScrollView held, so at most one native ad shows at a time.
     */
    protected void loadBannerAd() {
        ScrollView adLayout = findViewById(R.id.native_ad_layout);
        AdManager adManager = new AdManager(this);
        adManager.setOnAdListener(new AdManager.OnAdListener() {
            @Override
            public void onAdLoaded(MyNativeAd ad, final int size) {
                final NativeView nativeView = adManager.getNativeViewByTemplate(ad.getNativeAd());
                adLayout.removeAllViews();
                adLayout.addView(nativeView);

                // When the user dislikes the ad, its view is taken out of the layout.
                ad.getNativeAd().setDislikeAdListener(() -> adLayout.removeView(nativeView));
            }

            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdDisliked(NativeView nativeView) {
                adLayout.removeView(nativeView);
            }

            @Override
            public void onAdImpression(String id) {}
        });
        adManager.loadNativeAd("YOUR_NATIVE_AD_ID", AdUtils.getUUID());
    }

    protected void loadTopBannerAd() {
        // Obtain the banner view and set its ad slot ID.
        BannerView bannerView = findViewById(R.id.top_banner);
        bannerView.setAdId("YOUR_BANNER_AD_ID");

        // Set the ad slot size of the BannerView.
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);

        // Set the refresh interval to 60 seconds.
        bannerView.setBannerRefresh(60);

        // An AdParam with no options set is used for the request.
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
    }

}
