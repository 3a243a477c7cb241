/*
 * Drives the settings screen and the screens it opens through Robolectric, starting each activity
 * from the intent the previous one fired, as Android would. Each test reaches settings with
 * consent already stored, then checks the version label, the store link, the privacy and protocol
 * web pages with their fallback to bundled assets, clearing the cache and history, and feedback
 * submission. The web page tests call the WebView's client callbacks directly, so no network is
 * used. The feedback test runs the local FeedbackServer on the port the app posts to and reads
 * back what it wrote.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralazo.powertools.activity.FeedbackActivity;
import com.bralazo.powertools.activity.PrivacyActivity;
import com.sun.net.httpserver.HttpServer;

import feedback.FeedbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stores consent first so the main screen does not stop at the agreement, then starts whatever
     * activity the menu item asked for.
     */
    private static Activity settings() {
        Activity main = Screens.launchAgreed().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        return Screens.start(shadowOf(main).getNextStartedActivity()).get();
    }

    /**
     * Type 1 selects the privacy page and type 2 the protocol page, as the loaded URLs in the
     * tests show.
     */
    private static WebView privacyPage(Activity from, int type) {
        Activity page = Screens.start(new Intent(from, PrivacyActivity.class).putExtra("type", type)).get();
        return page.findViewById(R.id.privacy_webView);
    }

    /** A stand-in request: each boolean, isForMainFrame among them, answers mainFrame. */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /**
     * Reports a sub-frame error with code -1, so only the description can steer the client's
     * reaction.
     */
    private static void fail(WebView webView, String description) {
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -1;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        });
    }

    @Test
    public void settingsShowVersionAndOpenMarketPrivacyAndFeedback() {
        Activity settings = settings();
        assertEquals("2.1.0", Screens.text(settings, R.id.app_version_name));
        settings.findViewById(R.id.star_comment).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.bralazo.powertools"), market.getData());
        Activity privacy = Screens.open(settings, R.id.privacy_policy).get();
        assertEquals("Privacy Policy", Screens.text(privacy, R.id.title));
        assertTrue(Screens.open(settings, R.id.question_suggestion).get() instanceof FeedbackActivity);
    }

    @Test
    public void clearCacheDeletesFilesAndAllHistory() throws Exception {
        // The first pause/resume lets the URL screen record "a b" as history. The one after the
        // clear makes it reread that history, so GONE shows nothing was kept.
        ActivityController<Activity> url = Screens.open(Screens.launchAgreed().get(), R.id.action_url_decode);
        Screens.type(url.get(), "a b");
        url.pause().resume();
        Screens.type(url.get(), "");
        File thumb = new File(url.get().getCacheDir(), "thumb.png");
        assertTrue(thumb.createNewFile());

        settings().findViewById(R.id.clear_cache).performClick();
        assertFalse(thumb.exists());
        assertEquals("Cache and history cleaned", ShadowToast.getTextOfLatestToast());
        url.pause().resume();
        assertEquals(View.GONE, url.get().findViewById(R.id.history_record_layout).getVisibility());
    }

    @Test
    public void privacyPageFallsBackToBundledPageOnHttpErrorOrEmptyResponse() throws Exception {
        Activity settings = settings();
        WebView webView = privacyPage(settings, 1);
        assertEquals("https://privacy.example/privacy/code-convert/privacy-en.htm", shadowOf(webView).getLastLoadedUrl());
        // A name-resolution error keeps the remote page, while an empty response switches to the
        // bundled English asset.
        fail(webView, "net::ERR_NAME_NOT_RESOLVED");
        assertEquals("https://privacy.example/privacy/code-convert/privacy-en.htm", shadowOf(webView).getLastLoadedUrl());
        fail(webView, "net::ERR_EMPTY_RESPONSE");
        assertEquals("file:///android_asset/privacy-en.htm", shadowOf(webView).getLastLoadedUrl());

        webView = privacyPage(settings, 2);
        // A null response is enough, since the client falls back on any main-frame HTTP error.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request(true), null);
        assertEquals("file:///android_asset/protocol-en.htm", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws IOException if the fallback file is not bundled, failing the
        // test.
        settings.getAssets().open("protocol-en.htm").close();
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLanguagePicksChinesePages() throws Exception {
        // With the zh qualifier, the page names drop the "-en" suffix, both remote and bundled.
        WebView webView = privacyPage(settings(), 2);
        assertEquals("https://privacy.example/privacy/code-convert/protocol.htm", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpError(webView, request(true), null);
        assertEquals("file:///android_asset/protocol.htm", shadowOf(webView).getLastLoadedUrl());
        webView.getContext().getAssets().open("protocol.htm").close();
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesServer() throws Exception {
        Activity feedback = Screens.open(settings(), R.id.question_suggestion).get();
        // Creating and deleting a temp file yields a path that does not exist yet, so its
        // appearance later shows the server handled a POST.
        Path received = Files.createTempFile("feedback", ".txt");
        Files.delete(received);
        // The port comes from the app's own server URL, so the server listens exactly where the
        // app sends feedback.
        int port = Uri.parse(feedback.getString(R.string.feedback_server_url)).getPort();
        HttpServer server = FeedbackServer.start(port, received);
        try {
            feedback.findViewById(R.id.btn_commit).performClick();
            assertEquals(feedback.getString(R.string.input_your_comments), ShadowToast.getTextOfLatestToast());
            ((TextView) feedback.findViewById(R.id.feedback_info)).setText("Nice & fast\nthanks");
            feedback.findViewById(R.id.btn_commit).performClick();
            assertEquals(feedback.getString(R.string.input_your_contacts), ShadowToast.getTextOfLatestToast());
            ((TextView) feedback.findViewById(R.id.contact_info)).setText("me@example.com");
            // With both fields now filled but not yet submitted, no request has reached the
            // server.
            assertFalse(Files.exists(received));

            feedback.findViewById(R.id.btn_commit).performClick();
            assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
            // Submission completes off the test thread, so this polls for up to 100 × 50 ms = 5 s
            // before reading the file.
            for (int i = 0; i < 100 && !Files.exists(received); i++) {
                Thread.sleep(50);
            }
            // The server turns the newline into a space, while the "&" survives because the form
            // body is URL-encoded and decoded again.
            assertEquals("Nice & fast thanks\nme@example.com\n", Files.readString(received, StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally frees the port even when an assertion fails, waiting at most 1
            // second for open exchanges.
            server.stop(1);
        }
    }
}
