/*
 * Shows the app's terms or privacy page in a WebView. The "type" extra picks the document: 2 gives
 * terms, anything else gives privacy. Whether the language string resource equals "Chinese" picks
 * the page's language. It loads a remote page first. Its WebViewClient switches to the matching
 * page bundled in the app's assets when the main page gets an HTTP error status or a load error
 * reports an empty response. protocolType is kept in a field so the fallback picks the same
 * document as the remote choice.
 */
package com.bralazo.powertools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralazo.powertools.R;

public class PrivacyActivity extends BaseActivity {

    private String privacyUrl;
    private WebView webView;
    private int protocolType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Intent intent = getIntent();
        // A missing extra gives 1, so callers that pass nothing get the privacy page.
        protocolType = intent.getIntExtra("type", 1);
        // Must run before loadUrl below, which reads the privacyUrl it sets.
        initPrivacyUrl(protocolType);
        initToolbar(protocolType == 2 ? getString(R.string.page_title_protocol) : getString(R.string.page_title_privacy), true);
        webView = findViewById(R.id.privacy_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("[HAPPY]", "onReceivedError:" + error.getDescription());
                // Only this exact description falls back to the bundled page; any other load error
                // leaves the WebView showing whatever it produced.
                if (error.getDescription().equals("net::ERR_EMPTY_RESPONSE")) {
                    loadProtocolFromLocal();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("[HAPPY]", "onReceivedHttpError");
                // An HTTP error status for the page itself falls back to the bundled page; one for
                // a sub-resource such as an image leaves the loaded page in place.
                if (request.isForMainFrame()) {
                    loadProtocolFromLocal();
                }
            }
        });
        webView.loadUrl(privacyUrl);
    }

    /**
     * Picks one of four remote pages. A language value of "Chinese" selects the unsuffixed pages
     * and any other value the "-en" ones; type 2 selects terms and any other type privacy. For
     * example, an English build with type 1 gives the English privacy page.
     */
    private void initPrivacyUrl(int type) {
        String lang = getString(R.string.language);
        if (lang.equals("Chinese")) {//chs
            if (type == 2) {
                privacyUrl = "https://privacy.example/privacy/code-convert/protocol.htm";
            } else {
                privacyUrl = "https://privacy.example/privacy/code-convert/privacy.htm";
            }
        } else {//en
            if (type == 2) {
                privacyUrl = "https://privacy.example/privacy/code-convert/protocol-en.htm";
            } else {
                privacyUrl = "https://privacy.example/privacy/code-convert/privacy-en.htm";
            }
        }
    }

    /**
     * Makes the same four-way choice as initPrivacyUrl, but over asset pages. It reads the stored
     * protocolType because the WebView callbacks have no type to pass in.
     */
    private void loadProtocolFromLocal() {
        String lang = getString(R.string.language);
        if (lang.equals("Chinese")) {
            if (protocolType == 2) {
                webView.loadUrl("file:///android_asset/protocol.htm");
            } else {
                webView.loadUrl("file:///android_asset/privacy.htm");
            }
        } else {
            if (protocolType == 2) {
                webView.loadUrl("file:///android_asset/protocol-en.htm");
            } else {
                webView.loadUrl("file:///android_asset/privacy-en.htm");
            }
        }
    }

}
