/*
 * Turns text into backslash-u escapes of four hex digits and reads such escapes back into
 * characters, in the direction held by method. Edits reach doConvert(String, boolean) through the
 * text watcher without saving. A tab click switches method and converts with saving, which also
 * reloads history. Records are keyed by category and method and are written on tab switches and in
 * onPause; the last three for the current direction are listed under the input.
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

import java.util.List;

public class UnicodeActivity extends BaseActivity {

    private final int category = Constant.CATEGORY_UNICODE_CODE;
    private EditText inputText;
    private ImageView actionPaste;
    private TextView methodEncode;
    private TextView methodDecode;
    private TextView resultText;
    /**
     * onCreate replaces this default with the launch intent's method extra before converting any
     * launch input.
     */
    private int method = Constant.METHOD_UNICODE_ENCODE;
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
        setContentView(R.layout.activity_unicode);
        initToolbar(this.getString(R.string.func_unicode_codec), true);
        initView();

        String input = getIntent().getStringExtra("inputText");
        // Read before the text is set, so both the watcher's conversion and the direct call below
        // use the launch direction; the direct call also brings the tab colours in line with it.
        method = getIntent().getIntExtra("method", Constant.METHOD_UNICODE_ENCODE);
        if (!TextUtils.isEmpty(input)) {
            inputText.setText(input);
            doConvert(input, false);
        }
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
        String input = this.inputText.getText().toString();
        if (!TextUtils.isEmpty(this.inputText.getText().toString())) {
            // Saves the result view's text as shown, which may be the decode error text.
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
        findViewById(R.id.history_record_more).setOnClickListener(actionClickListener);
        historyContent = findViewById(R.id.history_content);
    }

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
                    method = Constant.METHOD_UNICODE_ENCODE;
                    // Unlike an edit, a tab switch saves a record of the current input converted
                    // in the new direction, even when the input is empty.
                    doConvert(true);
                    updateHistoryView();
                    break;
                case R.id.method_decode:
                    methodEncode.setTextColor(getResources().getColor(R.color.black));
                    methodDecode.setTextColor(getResources().getColor(R.color.green));
                    method = Constant.METHOD_UNICODE_DECODE;
                    doConvert(true);
                    updateHistoryView();
                    break;
                case R.id.action_icon:
                    // Pastes while the field is untouched and clears once text was entered; a
                    // paste reported as done by onTextPaste is converted at once.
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
                    openHistoryActivity(UnicodeActivity.this, category, method);
                    break;
            }
        }
    };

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

    private void onClear() {
        // setText fires the watcher, which sets inputted, the delete icon and the visible result
        // area; they are reset after it so the clear sticks.
        inputText.setText("");
        resultText.setText("");
        inputted = false;
        actionPaste.setImageResource(R.drawable.ic_paste_50);
        resultLayout.setVisibility(View.GONE);
    }

    private void fillHistoryData(List<RecordBean> records) {
        historyContent.removeAllViews();
        int count = records.size();
        // Shows at most the last three records, newest index first: with 5 records, indices 4, 3
        // and 2.
        for (int i = count - 1; i >= (count - 3) && i >= 0; i--) {
            final RecordBean record = records.get(i);
            View entry = LayoutInflater.from(this).inflate(R.layout.item_history_record, null);
            TextView input = entry.findViewById(R.id.record_input_text);
            TextView value = entry.findViewById(R.id.record_result_text);
            input.setText(record.getInput());
            value.setText(record.getValue());
            entry.setOnClickListener(v -> {
                // The watcher reconverts on this setText; the stored value is written after, so it
                // is what stays shown.
                inputText.setText(record.getInput());
                resultText.setText(record.getValue());
            });
            historyContent.addView(entry);
        }
    }

    private void doConvert(boolean needSave) {
        String inputText = this.inputText.getText().toString();
        doConvert(inputText, needSave);
    }

    /**
     * Tab colors are set here too, so they follow the method however it was set, including from
     * the launch intent. Only the encode and decode methods produce a result; any other value
     * leaves it empty.
     */
    private void doConvert(String inputText, boolean needSave) {
        // Empty input passes through: both converters return an empty string for it.
        String result = "";
        if (method == Constant.METHOD_UNICODE_DECODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.black));
            methodDecode.setTextColor(getResources().getColor(R.color.green));
            result = unicodeToCn(inputText);
            resultText.setText(result);
        }
        if (method == Constant.METHOD_UNICODE_ENCODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.green));
            methodDecode.setTextColor(getResources().getColor(R.color.black));
            result = cnToUnicode(inputText);
            resultText.setText(result);
        }
        if (needSave) {
            saveHistoryRecord(inputText, result, category, method);
            updateHistoryView();
        }
    }

    /**
     * Decode Unicode String to Chinese String.
     *
     * @param unicodeStr the Unicode text
     * @return CN encode String.
     */
    private String unicodeToCn(String unicodeStr) {
        String cnStr;
        try {
            // The pattern is a regex for a literal backslash followed by u. Text before the first
            // escape becomes a part of its own: for the escapes of 0041 then 0042, the parts are
            // an empty string, 0041 and 0042, and the result is AB.
            String[] cnStrs = unicodeStr.split("\\\\u");
            cnStr = "";
            // Starts at 1 to skip that leading part, so text with no escape at all decodes to an
            // empty string.
            for (int i = 1; i < cnStrs.length; i++) {
                // Each part must be pure hex; anything else, such as a trailing space or an empty
                // part from two adjacent escapes, throws and replaces the whole result with the
                // error text.
                int inChar = Integer.valueOf(cnStrs[i], 16);
                // The cast keeps only the low 16 bits of the parsed value.
                cnStr += (char) inChar;
            }
        } catch (NumberFormatException e) {
            cnStr = "Unicode format is error";
        }
        return cnStr;
    }

    /**
     * Encode Chinese String to Unicode String.
     *
     * @param cnStr the Chinese text
     * @return Unicode encode String.
     */
    private static String cnToUnicode(String cnStr) {
        // Works on UTF-16 units, so a character outside the Basic Multilingual Plane becomes two
        // escapes, one per surrogate.
        char[] ch = cnStr.toCharArray();
        String unicodeStr = "";
        for (int i = 0; i < ch.length; i++) {
            // %04x gives at least four lowercase hex digits: A yields 0041 and a char value of
            // 0x4E2D yields 4e2d, each after a backslash-u.
            unicodeStr += "\\u" + String.format("%04x", (int) ch[i]);
        }
        return unicodeStr;
    }
}
