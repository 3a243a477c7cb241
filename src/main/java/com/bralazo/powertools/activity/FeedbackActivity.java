/*
 * Collects feedback text and contact details, checks that both are filled in, and posts them as a
 * URL-encoded form on a background thread. The success toast is shown on the UI thread right after
 * that thread starts. The server's reply only reaches the log.
 */
package com.bralazo.powertools.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.powertools.R;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FeedbackActivity extends BaseActivity {
    private EditText feedbackEdit;
    private EditText contactEdit;
    private TextView submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initToolbar(getString(R.string.func_name_feedback), true);

        feedbackEdit = findViewById(R.id.feedback_info);
        contactEdit = findViewById(R.id.contact_info);
        submitBtn = findViewById(R.id.btn_commit);

        submitBtn.setOnClickListener(view -> submitFeedback());
    }

    /**
     * Feedback is checked before contact, so when both are empty only the feedback prompt shows.
     */
    private void submitFeedback() {
        String feedbackText = feedbackEdit.getText().toString();
        String contactText = contactEdit.getText().toString();
        if (StringUtils.isEmpty(feedbackText)) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.input_your_comments), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(contactText)) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.input_your_contacts), Toast.LENGTH_SHORT).show();
            return;
        }
        // submitToRemoteServer returns as soon as the thread starts, so the toast that follows
        // shows before any response has arrived.
        submitToRemoteServer(feedbackText, contactText);
        Toast.makeText(FeedbackActivity.this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the form to the feedback server named by R.string.feedback_server_url, off the main
     * thread, where Android forbids network access.
     */
    private void submitToRemoteServer(String feedbackText, String contactText) {
        String serverUrl = getString(R.string.feedback_server_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Each field is form-encoded as UTF-8. For example, "a b&c" becomes "a+b%26c", so
                // an ampersand in the text cannot split the body into extra fields.
                String body = "feedback=" + URLEncoder.encode(feedbackText, "UTF-8")
                        + "&contact=" + URLEncoder.encode(contactText, "UTF-8");
                // The try-with-resources block closes the stream, which ends the body before the
                // response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode waits for the server's reply, which happens here on the
                // background thread.
                Log.i("[HAPPY]", "feedback response: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                // A bad URL or an encoding failure is also an IOException, so it lands here as
                // well and is only printed.
                e.printStackTrace();
            }
        }).start();
    }
}
