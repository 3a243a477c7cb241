/*
 * Home screen where each card opens its tool screen, the toolbar menu offers share and settings,
 * and a bottom banner ad loads. On launch, a consent value in SharedPreferences still at its
 * default means a consent dialog is shown. Only after agreeing are permissions requested, the
 * banner loaded and the exit panel set up; cancelling finishes the activity. Back does not leave
 * directly: it toggles an exit panel that animates in and loads a native ad, and that panel's exit
 * button finishes the activity.
 */
package com.bralazo.powertools.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.ProtocolDialog;
import com.bralazo.powertools.R;
import com.bralazo.powertools.ad.AdManager;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches its results against.
     */
    private static final int REQUEST_CODE_M = 100;
    private FrameLayout exitLayout;
    private RelativeLayout actionLayout;
    private View exitOutside;
    private TextView exitButton;
    /**
     * Played on the exit action panel when it shows and hides; both are loaded in initExitView.
     */
    private Animation showAnimation;
    private Animation hiddenAnimation;
    ScrollView exitAdView;
    /**
     * Created at the end of onCreate whatever the consent branch did, and used by loadExitAd.
     */
    AdManager adManager;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar(getString(R.string.app_name),false);
        initView();
        // Permissions, banner and exit panel wait for consent; the dialog's agree callback runs
        // the same three steps.
        if (needUserConsent()) showConsent();
        else {
            checkPermission();
            loadBannerAd();
            initExitView();
        }

        adManager = new AdManager(this);
    }

    protected void loadBannerAd() {
        // AGC: Load a HMS banner ad.
        BannerView bannerView = findViewById(R.id.bottom_banner);
        bannerView.setAdId("YOUR_BANNER_AD_ID");
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
        // Refreshes the banner every 60 seconds.
        bannerView.setBannerRefresh(60);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
    }

    private void initView() {
        CardView funcQRScan = findViewById(R.id.action_qr_scan);
        CardView funcQRGenerate = findViewById(R.id.action_qr_generate);
        CardView funcUrlDecode = findViewById(R.id.action_url_decode);
        CardView funcUnicodeDecode = findViewById(R.id.action_unicode_decode);
        CardView funcTimestampConvert = findViewById(R.id.action_timestamp_convert);
        CardView funcHtmlDecode = findViewById(R.id.action_html_decode);

        funcQRScan.setOnClickListener(view -> openActionActivity(QRScanActivity.class));
        funcQRGenerate.setOnClickListener(view -> openActionActivity(QRGenActivity.class));
        funcUrlDecode.setOnClickListener(view -> openActionActivity(UrlActivity.class));
        funcUnicodeDecode.setOnClickListener(view -> openActionActivity(UnicodeActivity.class));
        funcTimestampConvert.setOnClickListener(view -> openActionActivity(TimestampActivity.class));
        funcHtmlDecode.setOnClickListener(view -> openActionActivity(HtmlActivity.class));
    }

    private void openActionActivity(Class<?> targetClass) {
        // Starts the tool screen with no extras, so it opens with its own defaults rather than a
        // history record.
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    protected void initToolbar(String titleName, boolean hasBackAction) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(titleName);
        title.setTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // hasBackAction shows the up arrow. The built-in title is hidden because the layout's own
        // title view shows the name.
        ab.setDisplayHomeAsUpEnabled(hasBackAction);
        ab.setDisplayShowTitleEnabled(false);
    }

    private void showConsent() {
        ProtocolDialog protocolDialog = new ProtocolDialog(this);
        protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
            @Override
            public void agree() {
                protocolDialog.dismiss();
                checkPermission();
                loadBannerAd();
                initExitView();
            }

            @Override
            public void cancel() {
                protocolDialog.dismiss();
                finish();
            }
        });
        // Touching outside does not close the dialog, so the user must pick agree or cancel.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.show();
    }

    private boolean needUserConsent() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        int protocolValue = sharedPreferences.getInt(Constant.SP_PROTOCOL_KEY, Constant.DEFAULT_PROTOCOL_VALUE);
        // True while the stored value still equals the default, meaning no other value has been
        // stored yet; this class only reads it.
        return protocolValue == Constant.DEFAULT_PROTOCOL_VALUE;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermission() {
        int readExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Asks for all three permissions if any one is missing.
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED || writeExternalPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            }, REQUEST_CODE_M);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_M) {
            if (grantResults.length > 0) {
                // Only results at index 0 (read storage) and index 2 (camera) are checked; when
                // both are granted nothing further happens.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (permissions.length > 0) {
                        shouldShowRequestPermissionRationale(permissions[0]);
                    }
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    // Shows icons in the overflow menu via reflection
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // The setOptionalIconsVisible lookup runs only when the menu's class is named
            // MenuBuilder; other menu classes are left as they are.
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (Exception e) {
                    // A reflection failure is only printed, and the menu opens without icons.
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The superclass result is returned for every item, these two included.
            case R.id.menu_share -> doShare();
            case R.id.menu_settings -> openSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    private void doShare() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        // The shared text is the share message with Constant.AG_APP_ID appended.
        String content = getString(R.string.share_app_content) + Constant.AG_APP_ID;
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is titled with this activity's title.
        startActivity(Intent.createChooser(sendIntent, getTitle()));
    }

    private void openSettings() {
        openActionActivity(SettingsActivity.class);
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the exit panel and loads a native ad; a second press hides
        // the panel again.
        if (exitLayout.getVisibility() == View.VISIBLE) {
            actionLayout.startAnimation(hiddenAnimation);
            exitLayout.setVisibility(View.GONE);
        } else {
            exitLayout.setVisibility(View.VISIBLE);
            actionLayout.startAnimation(showAnimation);
            loadExitAd();
        }
    }

    private void initExitView() {
        exitAdView = findViewById(R.id.ad_layout);
        exitLayout = findViewById(R.id.exit_layout);
        actionLayout = findViewById(R.id.exit_action_layout);
        exitOutside = findViewById(R.id.exit_outside);
        exitButton = findViewById(R.id.exit_app);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_show_anim);
        hiddenAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_hide_anim);

        exitOutside.setOnClickListener(listener);
        exitButton.setOnClickListener(listener);
        // exitLayout has no case in the listener's switch, so a click on its background does
        // nothing.
        exitLayout.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.exit_app:
                    finish();
                    break;
                case R.id.exit_outside:
                    // Hides the panel at once, without the hide animation that back plays.
                    exitLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void loadExitAd() {
        // Loads a native ad into the scroll view inside the exit panel each time the panel opens.
        adManager.loadNativeAd(exitAdView, "YOUR_NATIVE_AD_ID");
    }
}
