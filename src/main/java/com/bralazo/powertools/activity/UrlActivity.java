/*
 * Runs text through Android's percent-encoding in either direction and can apply the same step
 * again to its own result. Typing, pasting and the tab switch all end in doConvert(String,
 * boolean). It picks the conversion from method, sets the tab colours and writes the result view;
 * when asked, it also saves a record and reloads history. Records are stored per category and
 * method, and the last three for the current direction are listed under the input.
 */
package com.bralazo.powertools.activity;

import android.net.Uri;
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

/**
 * Percent-encoding tool. METHOD_URL_ENCODE encodes with Uri.encode, METHOD_URL_DECODE decodes with
 * Uri.decode; history is keyed by CATEGORY_URL_CODE and the method.
 */
public class UrlActivity extends BaseActivity {

    /**
     * History key; together with method it selects which records are loaded, saved and opened.
     */
    private final int category = Constant.CATEGORY_URL_CODE;
    private EditText inputText;
    private ImageView actionPaste;
    private TextView methodEncode;
    private TextView methodDecode;
    private TextView resultText;
    private int method = Constant.METHOD_URL_ENCODE;
    /**
     * True once the input has changed since the last clear; it makes the action icon clear instead
     * of paste.
     */
    private boolean inputted;
    private LinearLayout resultLayout;
    /**
     * The execute-again control; it appears and disappears together with the result area.
     */
    private LinearLayout executeLayout;

    private LinearLayout historyRecord;
    private LinearLayout historyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        initToolbar(this.getString(R.string.func_url_codec), true);
        initView();

        String input = getIntent().getStringExtra("inputText");
        // Read before the text is set, so the watcher and the direct call below convert in the
        // launch direction; the direct call also sets the tab colours to match.
        method = getIntent().getIntExtra("method", Constant.METHOD_URL_ENCODE);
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
            // The input's own conversion, not the shown result, which execute again may have
            // converted once more.
            saveHistoryRecord(input, method == Constant.METHOD_URL_DECODE ? Uri.decode(input) : Uri.encode(input), category, method);
        }
    }

    private void initView() {
        inputText = findViewById(R.id.input_text);
        resultText = findViewById(R.id.result_text);
        actionPaste = findViewById(R.id.action_icon);
        methodEncode = findViewById(R.id.method_encode);
        methodDecode = findViewById(R.id.method_decode);
        resultLayout = findViewById(R.id.convert_result_layout);
        executeLayout = findViewById(R.id.execute_again);

        inputText.addTextChangedListener(textWatcher);
        methodEncode.setOnClickListener(actionClickListener);
        methodDecode.setOnClickListener(actionClickListener);
        actionPaste.setOnClickListener(actionClickListener);
        executeLayout.setOnClickListener(actionClickListener);
        findViewById(R.id.action_copy).setOnClickListener(actionClickListener);
        historyRecord = findViewById(R.id.history_record_layout);
        historyContent = findViewById(R.id.history_content);

        findViewById(R.id.history_record_more).setOnClickListener(actionClickListener);
    }

    /**
     * Hides the history section when nothing is stored for this direction; its earlier entries are
     * left in the hidden container.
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
                    method = Constant.METHOD_URL_ENCODE;
                    // A tab switch saves a record of the current input converted in the new
                    // direction, unlike an edit.
                    doConvert(true);
                    updateHistoryView();
                    break;
                case R.id.method_decode:
                    methodEncode.setTextColor(getResources().getColor(R.color.black));
                    methodDecode.setTextColor(getResources().getColor(R.color.green));
                    method = Constant.METHOD_URL_DECODE;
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
                case R.id.execute_again:
                    // Converts the shown result again in the current direction and saves that
                    // step; the input field is left unchanged.
                    doConvertAgain(true);
                    break;
                case R.id.action_copy:
                    onCopyText(resultText.getText().toString());
                    break;
                case R.id.history_record_more:
                    openHistoryActivity(UrlActivity.this, category, method);
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            resultLayout.setVisibility(View.VISIBLE);
            executeLayout.setVisibility(View.VISIBLE);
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
        // setText fires the watcher, which shows both areas and sets inputted and the delete icon;
        // they are reset after it so the clear holds.
        inputText.setText("");
        resultText.setText("");
        inputted = false;
        actionPaste.setImageResource(R.drawable.ic_paste_50);
        resultLayout.setVisibility(View.GONE);
        executeLayout.setVisibility(View.GONE);
    }

    private void doConvert(boolean needSave) {
        String inputText = this.inputText.getText().toString();
        doConvert(inputText, needSave);
    }

    /**
     * Feeds the result view's text back in, so taps chain: encoding a b gives a%20b, and again
     * gives a%2520b because the percent sign is encoded too; in decode mode each tap removes one
     * level.
     */
    private void doConvertAgain(boolean needSave) {
        String inputText = this.resultText.getText().toString();
        doConvert(inputText, needSave);
    }

    /**
     * Both Uri calls accept any string: decode leaves text without percent escapes unchanged, and
     * encode leaves letters and digits as they are.
     */
    private void doConvert(String input, boolean needSave) {
        String result = "";
        if (method == Constant.METHOD_URL_DECODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.black));
            methodDecode.setTextColor(getResources().getColor(R.color.green));
            result = Uri.decode(input);
            resultText.setText(result);
        }
        if (method == Constant.METHOD_URL_ENCODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.green));
            methodDecode.setTextColor(getResources().getColor(R.color.black));
            result = Uri.encode(input);
            resultText.setText(result);
        }
        if (needSave) {
            saveHistoryRecord(input, result, category, method);
            updateHistoryView();
        }
    }

    private void fillHistoryData(List<RecordBean> records) {
        historyContent.removeAllViews();
        int count = records.size();
        // Shows at most the last three records, newest index first: with 2 records, indices 1 and
        // 0.
        for (int i = count -1; i >= (count - 3) && i >= 0; i--) {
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
}
