/*
 * Runs a settings screen with four rows: rate the app in a market app, open the privacy page, open
 * feedback, and clear the cache folder together with all history records. It also shows the
 * version name read from the package manager. It shows nothing when that name is blank or cannot
 * be read.
 */
package com.bralazo.powertools.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.powertools.R;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = "[HAPPY]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initToolbar(getString(R.string.func_settings), true);
        RelativeLayout markComment = findViewById(R.id.star_comment);
        markComment.setOnClickListener(view -> gotoMarketAndComment());
        RelativeLayout privacy = findViewById(R.id.privacy_policy);
        privacy.setOnClickListener(view -> openPrivacyPage());
        RelativeLayout feedback = findViewById(R.id.question_suggestion);
        feedback.setOnClickListener(view -> gotoFeedback());
        RelativeLayout cleanCache = findViewById(R.id.clear_cache);
        cleanCache.setOnClickListener(view -> clearCache());
        // 显示版本号
        TextView appVersionText = findViewById(R.id.app_version_name);
        appVersionText.setText(getAppVersionName());
    }

    /**
     * 跳转应用市场评论
     */
    private void gotoMarketAndComment() {
        try {
            // Builds a market URI for this package. If no app can open it, the exception is caught
            // and only logged, so the tap does nothing visible.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开隐私条款页面
     */
    private void openPrivacyPage() {
        // No "type" extra is passed, so PrivacyActivity uses its default and shows the privacy
        // page.
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * 打开反馈建议页面
     */
    private void gotoFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 清除缓存及历史记录
     */
    private void clearCache() {
        // The cache folder holds the QR thumbnails that generator history records point to;
        // history is then cleared through deleteAllHistoryRecord.
        File dir = getCacheDir();
        deleteFilesByDirectory(dir);
        deleteAllHistoryRecord();
    }

    /**
     * 删除文件,清理缓存
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Deletes only direct children; File.delete fails on a non-empty subfolder, and each
            // result is ignored. The toast shows once the loop ends, whatever each delete
            // returned.
            for (File item : directory.listFiles()) {
                item.delete();
            }
            Toast.makeText(this, getString(R.string.cache_cleaned), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取当前应用的版本名；
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            //---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            // isBlank covers null, empty and whitespace-only names, so a name of "  " yields "".
            if (StringUtils.isBlank(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // versionName is still "" here, so "" is returned.
            Log.e(TAG, "PackageManager NameNotFoundException");
        }
        return versionName;
    }
}
