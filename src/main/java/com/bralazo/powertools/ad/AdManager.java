package com.bralazo.powertools.ad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralazo.powertools.R;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.AppDownloadButtonStyle;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;

/**
 * Builds and fills native ad views, and forwards load, click, impression and dislike events to a
 * single OnAdListener.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Download button style: white text on the rounded background normally, and black text while
     * processing.
     */
    private static class MyAppDownloadStyle extends AppDownloadButtonStyle {

        public MyAppDownloadStyle(Context context) {
            super(context);
            normalStyle.setTextColor(context.getResources().getColor(R.color.white));
            normalStyle.setBackground(context.getResources().getDrawable(R.drawable.bg_button_corner));
            processingStyle.setTextColor(context.getResources().getColor(R.color.black));
        }
    }
    /**
     * Load results arrive through onAdLoaded: a loaded ad with code 200, or a null ad with the SDK
     * error code.
     */
    public interface OnAdListener {
        void onAdLoaded(MyNativeAd myAd, int errorCode);
        void onAdDisliked(NativeView nativeView);
        void onAdClicked(String requestId);
        void onAdImpression(String requestId);
    }
    private Context context;
    /**
     * Must be set before loading or rendering a three-image ad, since the callbacks dereference it
     * directly.
     */
    private OnAdListener listener;
    public AdManager(Context context) {
        this.context = context;
    }
    public void setOnAdListener(OnAdListener listener) {
        this.listener = listener;
    }
    /**
     * Picks the layout by creative type: 7/107 use the small template, 8/108 use the three-image
     * template, and every other type uses the video template.
     */
    public NativeView getNativeViewByTemplate(NativeAd ad) {
        NativeView nativeView = null;
        int type = ad.getCreativeType();
        LayoutInflater inflater = LayoutInflater.from(context);
        if(type == 7 || type == 107) {
            // Small template
            nativeView = (NativeView) inflater.inflate(R.layout.native_ad_small_template, null);
            initNativeVideoAdView(ad, nativeView);
        } else if(type == 3 || type == 103) {
            nativeView = (NativeView) inflater.inflate(R.layout.native_ad_video_template, null);
            initNativeVideoAdView(ad, nativeView);
        } else if(type == 6 || type == 106) {
            nativeView = (NativeView) inflater.inflate(R.layout.native_ad_video_template, null);
            initNativeVideoAdView(ad, nativeView);
        } else if(type == 8 || type == 108) {
            // Three-image template
            nativeView = (NativeView) inflater.inflate(R.layout.native_ad_3_images_template, null);
            initThreeImagesAdView(ad, nativeView);
        } else {
            nativeView = (NativeView) inflater.inflate(R.layout.native_ad_video_template, null);
            initNativeVideoAdView(ad, nativeView);
        }
        return nativeView;
    }

    /**
     * The requestId is not passed to the loader; it is only echoed back in the callbacks so that
     * events can be matched to the load that produced them.
     */
    public void loadNativeAd(String adUnitId, String requestId) {
        // Customize a NativeAdLoader object.
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adUnitId);
        // Configure a listener for events, including loading success or failure.
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.i(TAG, "onNativeAdLoaded, requestId:" + requestId);
                        MyNativeAd myNativeAd = new MyNativeAd(nativeAd, requestId);
                        // 200 marks success; failures pass the SDK error code with a null ad
                        // instead.
                        listener.onAdLoaded(myNativeAd, 200);
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        // Called when an ad fails to be loaded.
                        Log.i(TAG, "onAdFailed, errorCode:" + errorCode);
                        listener.onAdLoaded(null, errorCode);
                    }

                    @Override
                    public void onAdLeave() {
                        // Called when a user leaves an app.
                        super.onAdLeave();
                    }

                    @Override
                    public void onAdOpened() {
                        // Called when an ad is opened.
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Called when an ad is loaded successfully.
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdClicked() {
                        // Called when an ad is clicked.
                        super.onAdClicked();
                        Log.i(TAG, "onAdClicked, requestId:" + requestId);
                        listener.onAdClicked(requestId);
                    }
                    @Override
                    public void onAdImpression() {
                        // Called when an ad impression occurs.
                        super.onAdImpression();
                        Log.i(TAG, "onAdImpression, requestId:" + requestId);
                        listener.onAdImpression(requestId);
                    }
                });
        // Obtain a NativeAdLoader object.
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(new NativeAdConfiguration.Builder()
                .setRequestMultiImages(true)
                .build())
                .build();
        // Call loadAd() to load ads.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }
    /**
     * Replaces any listener set earlier, so later events from this manager go to this ScrollView.
     */
    public void loadNativeAd(ScrollView rootView, String adUnitId) {
        setOnAdListener(new OnAdListener() {
            @Override
            public void onAdLoaded(MyNativeAd ad, int errorCode) {
                // A failed load reports a null ad.
                if (ad == null) {
                    return;
                }
                NativeView nativeView = getNativeViewByTemplate(ad.getNativeAd());
                // A ScrollView accepts only one direct child, so the previous ad must be removed
                // before the new one is added.
                rootView.removeAllViews();
                rootView.addView(nativeView);
                // Removes only this ad's view, leaving any view added by a later load in place.
                ad.getNativeAd().setDislikeAdListener(() -> {
                    rootView.removeView(nativeView);
                });
            }

            @Override
            public void onAdDisliked(NativeView view) {
                rootView.removeView(view);
            }

            @Override
            public void onAdClicked(String requestId) {

            }

            @Override
            public void onAdImpression(String requestId) {

            }
        });
        // A fresh random id per call keeps the callback logs of separate loads apart.
        loadNativeAd(adUnitId, AdUtils.getUUID());
    }


    /**
     * Populate a NativeAdView object with a NativeAd object.
     *
     * @param nativeAd A native ad that contains the material to render in an ad view.
     * @param adView   Ad view in which an ad is displayed.
     */
    public void initNativeVideoAdView(NativeAd nativeAd, NativeView adView) {
        adView.setTitleView(adView.findViewById(R.id.ad_title));
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setAdSourceView(adView.findViewById(R.id.ad_source));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));


        // Populate the title of the adView object.
        ((TextView) adView.getTitleView()).setText(nativeAd.getTitle());

        // Associate the MediaContent object with the media view in AdView.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Populate the source of the adView object.
        if (nativeAd.getAdSource() != null) {
            ((TextView) adView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // INVISIBLE rather than GONE keeps the layout's spacing when the ad has no source.
        adView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);

        // Populate the call-to-action button of the adView object.
        if (nativeAd.getCallToAction() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // This visibility is provisional: the register result below overrides it. The fallback
        // branch shows the button even when there is no call-to-action text.
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);

        // Associate the native ad object with the adView object, which renders the native ad.
        adView.setNativeAd(nativeAd);

        // Find and add the app download button to the ad UI.
        AppDownloadButton appDownloadButton = adView.findViewById(R.id.app_download_btn);
        appDownloadButton.setAppDownloadButtonStyle(new MyAppDownloadStyle(context));

        // True means the download button was bound to this ad; it then replaces the generic
        // call-to-action button.
        boolean flag = adView.register(appDownloadButton);

        if (flag) {
            appDownloadButton.setVisibility(View.VISIBLE);
            appDownloadButton.refreshAppStatus();
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            // Set the rendering target of the generic button.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            appDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Populate a NativeAdView object with a NativeAd object.
     *
     * @param nativeAd A native ad that contains the material to render in an ad view.
     * @param adView   Ad view in which an ad is displayed.
     */
    public void initThreeImagesAdView(NativeAd nativeAd, NativeView adView) {

        adView.setTitleView(adView.findViewById(R.id.ad_title));
        adView.setAdSourceView(adView.findViewById(R.id.ad_source));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ImageView image1 = adView.findViewById(R.id.image_view_1);
        ImageView image2 = adView.findViewById(R.id.image_view_2);
        ImageView image3 = adView.findViewById(R.id.image_view_3);
        // The close button reports through the listener instead of removing the view itself, so
        // the listener decides what happens.
        adView.findViewById(R.id.close_ad_btn).setOnClickListener(v -> {
            listener.onAdDisliked(adView);
        });

        // Populate the title of the adView object.
        ((TextView) adView.getTitleView()).setText(nativeAd.getTitle());
        // Populate the source of the adView object.
        if (nativeAd.getAdSource() != null) {
            ((TextView) adView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        adView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        // Populate the call-to-action button of the adView object.
        if (nativeAd.getCallToAction() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
        // 检查获得的对象包括三张图片信息
        if (nativeAd.getImages() != null && nativeAd.getImages().size() >= 3) {
            image1.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            image2.setImageDrawable(nativeAd.getImages().get(1).getDrawable());
            image3.setImageDrawable(nativeAd.getImages().get(2).getDrawable());
        }
        // Associate the native ad object with the adView object, which renders the native ad.
        adView.setNativeAd(nativeAd);
        // Find and add the app download button to the ad UI.
        AppDownloadButton appDownloadButton = adView.findViewById(R.id.app_download_btn);
        appDownloadButton.setAppDownloadButtonStyle(new MyAppDownloadStyle(context));

        // Same swap as in the video template: a bound download button hides the generic
        // call-to-action.
        boolean flag = adView.register(appDownloadButton);
        if (flag) {
            appDownloadButton.setVisibility(View.VISIBLE);
            appDownloadButton.refreshAppStatus();
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            // Set the rendering target of the generic button.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            appDownloadButton.setVisibility(View.GONE);
        }
    }
}
