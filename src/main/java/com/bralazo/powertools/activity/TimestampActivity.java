/*
 * Converts between Unix timestamps and formatted date text on one screen, in the direction held by
 * method. Each edit of the input passes through the text watcher into doConvert, which writes the
 * result view. A tab click changes method, hint and tab colours, then reconverts the current input
 * and reloads history. History is keyed by category and method: onPause stores the input with the
 * result text as shown, and onResume and each tab switch redisplay up to three stored records for
 * the current direction.
 */
package com.bralazo.powertools.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TimestampActivity extends BaseActivity {

    /**
     * History key; together with method it selects which records are loaded, saved and opened.
     */
    private final int category = Constant.CATEGORY_TIME_STAMP;
    private EditText inputText;
    private ImageView actionPaste;
    private TextView methodEncode;
    private TextView methodDecode;
    private TextView resultText;
    /**
     * METHOD_TIMESTAMP_TO_TIME turns a timestamp into a date, METHOD_TIME_TO_TIMESTAMP turns a date
     * into milliseconds; any other value converts nothing.
     */
    private int method = Constant.METHOD_TIMESTAMP_TO_TIME;
    /**
     * True once the input has changed since the last clear; it makes the action icon clear instead
     * of paste.
     */
    private boolean inputted;
    private LinearLayout resultLayout;

    private LinearLayout historyRecord;
    private LinearLayout historyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timestamp);
        initToolbar(getString(R.string.func_timestamp), true);
        initView();
        // A record opened from history shows in its own direction: the tab sets method, colours
        // and hint, and setText converts through the text watcher.
        String input = getIntent().getStringExtra("inputText");
        if (getIntent().getIntExtra("method", Constant.METHOD_TIMESTAMP_TO_TIME) == Constant.METHOD_TIME_TO_TIMESTAMP) methodDecode.performClick();
        if (!TextUtils.isEmpty(input)) inputText.setText(input);
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHistoryView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The value saved is the result view's text as it stands, so an error message shown there
        // is stored as the value.
        String input = this.inputText.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            saveHistoryRecord(input, resultText.getText().toString(), category, method);
        }
    }

    private void initView() {
        inputText = findViewById(R.id.input_text);
        resultText = findViewById(R.id.result_text);
        actionPaste = findViewById(R.id.action_icon);
        methodEncode = findViewById(R.id.method_encode);
        methodDecode = findViewById(R.id.method_decode);

        resultLayout = findViewById(R.id.convert_result_layout);

        inputText.addTextChangedListener(textWatcher);
        methodEncode.setOnClickListener(actionClickListener);
        methodDecode.setOnClickListener(actionClickListener);
        actionPaste.setOnClickListener(actionClickListener);
        findViewById(R.id.action_copy).setOnClickListener(actionClickListener);
        historyRecord = findViewById(R.id.history_record_layout);
        historyContent = findViewById(R.id.history_content);

        findViewById(R.id.history_record_more).setOnClickListener(actionClickListener);
    }

    /**
     * Reads the input field and writes the result view for the current method; empty input returns
     * at once and leaves any earlier result in place.
     */
    private void doConvert(boolean needSave) {
        String inputText = this.inputText.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        String result = "";
        if (method == Constant.METHOD_TIMESTAMP_TO_TIME) {
            int length = inputText.length();
            if (length != 10 && length != 13) { // only accept 10 or 13 digit timestamps.
                resultText.setText(R.string.error_timestamp_format);
                return;
            }
            try {
                // Length alone does not prove digits: ten letters pass the length check, reach
                // Long.parseLong and end in the catch below.
                long timestamp = Long.parseLong(inputText);
                // A 10-digit value counts seconds and is scaled to milliseconds, so 1700000000
                // becomes 1700000000000; a 13-digit value is used as it is.
                if (length == 10) {
                    timestamp = timestamp * 1000;
                }
                // Formatted in the device's default time zone, ending in milliseconds and a
                // numeric offset such as +0000; a new formatter is built on each call, so no
                // SimpleDateFormat instance is shared.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                Date date = new Date(timestamp);
                result = format.format(date);
                resultText.setText(result);
            } catch (NumberFormatException e) {
                resultText.setText(R.string.enter_timestamp_error);
            }
        }
        if (method == Constant.METHOD_TIME_TO_TIMESTAMP) {
            try {
                // Parsed in the default time zone; parse(String) need not consume the whole text,
                // so anything after the seconds is ignored, and milliseconds or an offset in the
                // input are not read.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(inputText);
                if (date != null) {
                    result = String.valueOf(date.getTime());
                    resultText.setText(result);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                resultText.setText(R.string.error_date_format);
            }
        }
        if (needSave && StringUtils.isBlank(result)) {
            saveHistoryRecord(inputText, result, category, method);
            updateHistoryView();
        }
    }

    /**
     * Clearing the input fires the text watcher, which sets inputted, the delete icon and the
     * visible result area; these are reset only after setText, otherwise the watcher would undo
     * them.
     */
    private void onClear() {
        inputText.setText("");
        resultText.setText("");
        inputted = false;
        actionPaste.setImageResource(R.drawable.ic_paste_50);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * With no records for this category and method the section is hidden, and its old entries stay
     * in it unseen.
     */
    private void updateHistoryView() {
        List<RecordBean> records = loadRecordData(category, method);
        int count = records.size();
        historyRecord.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            fillHistoryData(records);
        }
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.method_encode:
                    methodEncode.setTextColor(getResources().getColor(R.color.green));
                    methodDecode.setTextColor(getResources().getColor(R.color.black));
                    method = Constant.METHOD_TIMESTAMP_TO_TIME;
                    // Emptied first because doConvert returns early on empty input, which would
                    // otherwise leave the other direction's result showing.
                    resultText.setText("");
                    inputText.setHint(R.string.enter_timestamp_ex);
                    doConvert(false);
                    updateHistoryView();
                    break;
                case R.id.method_decode:
                    methodEncode.setTextColor(getResources().getColor(R.color.black));
                    methodDecode.setTextColor(getResources().getColor(R.color.green));
                    inputText.setHint(R.string.enter_time_ex);
                    resultText.setText("");
                    method = Constant.METHOD_TIME_TO_TIMESTAMP;
                    doConvert(false);
                    updateHistoryView();
                    break;
                case R.id.action_icon:
                    // The icon pastes while the field is untouched and clears once text was
                    // entered; a paste that onTextPaste reports as done is converted at once.
                    if (inputted) {
                        onClear();
                    } else {
                        if (onTextPaste(inputText)) {
                            doConvert(false);
                        }
                    }
                    break;
                case R.id.action_copy:
                    onCopyText(resultText.getText().toString());
                    break;
                case R.id.history_record_more:
                    openHistoryActivity(TimestampActivity.this, category, method);
                    break;
            }
        }
    };

    /**
     * Fires for setText from code as well as for typing, so pasting, clearing, history clicks and
     * launch input all reconvert through it.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            resultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            actionPaste.setImageResource(R.drawable.ic_delete_50);
            inputted = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            doConvert(false);
        }
    };

    private void fillHistoryData(List<RecordBean> records) {
        historyContent.removeAllViews();
        int count = records.size();
        // Walks back from the end of records and stops after three: with 5 records, indices 4, 3
        // and 2 are shown in that order; with 2, indices 1 and 0.
        for (int i = count - 1; i >= (count - 3) && i >= 0; i--) {
            final RecordBean record = records.get(i);
            View entry = LayoutInflater.from(this).inflate(R.layout.item_history_record, null);
            TextView input = entry.findViewById(R.id.record_input_text);
            TextView value = entry.findViewById(R.id.record_result_text);
            input.setText(record.getInput());
            value.setText(record.getValue());
            entry.setOnClickListener(v -> {
                // Setting the input fires the watcher and reconverts; the stored value is written
                // after, so it is what the result view shows.
                inputText.setText(record.getInput());
                resultText.setText(record.getValue());
            });
            historyContent.addView(entry);
        }
    }
}
