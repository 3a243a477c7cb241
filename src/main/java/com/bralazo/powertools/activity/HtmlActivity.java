/*
 * Escapes or unescapes HTML entities in the typed text with commons-lang3 StringEscapeUtils and
 * shows the result live. The method field starts from the Intent, changes when a method label is
 * tapped, and decides both the conversion and which history loads. Edits convert without saving.
 * Switching method converts and saves, and onPause saves the current input and result. Up to three
 * of the newest records show inline, each able to refill the input, with a link to the full
 * history screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * HTML escape and unescape tool under CATEGORY_HTML_CODE. METHOD_HTML_ENCODE escapes and
 * METHOD_HTML_DECODE unescapes.
 */
public class HtmlActivity extends BaseActivity {
    private final int category = Constant.CATEGORY_HTML_CODE;
    private EditText inputText;
    private TextView resultText;
    private ImageView actionPaste;
    private TextView methodEncode;
    private TextView methodDecode;
    private LinearLayout resultLayout;
    /**
     * True after any edit since the last clear. It decides whether the action icon clears the
     * input or pastes into it.
     */
    private boolean inputted;
    /**
     * Replaced by the Intent's value in onCreate.
     */
    private int method = Constant.METHOD_HTML_ENCODE;
    private LinearLayout historyRecord;
    private LinearLayout historyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        initToolbar(getString(R.string.func_html_codec), true);
        initView();
        String inputString = getIntent().getStringExtra("inputText");
        method = getIntent().getIntExtra("method", Constant.METHOD_HTML_ENCODE);
        if (!TextUtils.isEmpty(inputString)) {
            // setText fires the text watcher, which converts with the method just read. The direct
            // call below converts the same input again, also without saving.
            inputText.setText(inputString);
            doConvert(inputString, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so records saved by onPause or deleted on the history screen are
        // reflected when this screen returns.
        updateHistoryView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String inputString = inputText.getText().toString();
        // Saves whenever the screen leaves the foreground with non-empty input, pairing it with
        // whatever result is shown.
        if (!TextUtils.isEmpty(inputText.getText().toString())) {
            saveHistoryRecord(inputString, resultText.getText().toString(), category, method);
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
        // One listener serves all these views and switches on the view id.
        methodEncode.setOnClickListener(actionClickListener);
        methodDecode.setOnClickListener(actionClickListener);
        actionPaste.setOnClickListener(actionClickListener);
        ImageView actionCopy = findViewById(R.id.action_copy);
        actionCopy.setOnClickListener(actionClickListener);

        historyRecord = findViewById(R.id.history_record_layout);
        RelativeLayout recordMore = findViewById(R.id.history_record_more);
        recordMore.setOnClickListener(actionClickListener);
        historyContent = findViewById(R.id.history_content);
        loadBannerAd();
    }

    private void updateHistoryView() {
        List<RecordBean> recordBeans = loadRecordData(category, method);
        int recordCount = recordBeans.size();
        // Hides the whole history section when the current method has no records.
        historyRecord.setVisibility(recordCount > 0 ? View.VISIBLE : View.GONE);
        if (recordCount > 0) {
            fillHistoryData(recordBeans);
        }
    }

    private void fillHistoryData(List<RecordBean> recordBeans) {
        historyContent.removeAllViews();

        // dataCount - 3 is the lowest index shown. With 5 records i runs 4, 3, 2; with 2 records
        // the i >= 0 check stops it after 1, 0.
        int dataCount = recordBeans.size();
        // 最多显示最新的3条
        for (int i = dataCount - 1; i >= dataCount - 3 && i >= 0; i--) {
            RecordBean recordBean = recordBeans.get(i);

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_record, null);
            TextView recordInput = itemView.findViewById(R.id.record_input_text);
            TextView recordResultText = itemView.findViewById(R.id.record_result_text);

            recordInput.setText(recordBean.getInput());
            recordResultText.setText(recordBean.getValue());
            itemView.setOnClickListener(view -> {
                // This setText fires the watcher, which reconverts with the current method. The
                // next line then overwrites that with the stored result.
                inputText.setText(recordBean.getInput());
                resultText.setText(recordBean.getValue());
            });

            historyContent.addView(itemView);
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fires for every edit, including the setText calls in onClear, which hides the area
            // again afterwards.
            resultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            actionPaste.setImageResource(R.drawable.ic_delete_50);
            inputted = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Converts on each change but never saves, so typing does not fill the history.
            doConvert(false);
        }
    };

    private void onClear() {
        inputText.setText("");
        resultText.setText("");
        // These resets must follow setText, because the watcher fired by it sets inputted, the
        // delete icon and the visible result area.
        inputted = false;
        actionPaste.setImageResource(R.drawable.ic_paste_50);
        resultLayout.setVisibility(View.GONE);
    }

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.method_encode:
                    methodEncode.setTextColor(getResources().getColor(R.color.green));
                    methodDecode.setTextColor(getResources().getColor(R.color.black));
                    method = Constant.METHOD_HTML_ENCODE;
                    // Reconverts the current input with the new method and saves it, then reloads
                    // the history for that method.
                    doConvert(true);
                    updateHistoryView();
                    break;
                case R.id.method_decode:
                    methodEncode.setTextColor(getResources().getColor(R.color.black));
                    methodDecode.setTextColor(getResources().getColor(R.color.green));
                    method = Constant.METHOD_HTML_DECODE;
                    doConvert(true);
                    updateHistoryView();
                    break;
                case R.id.action_icon:
                    // Once text is present the icon clears it; otherwise it pastes and converts
                    // without saving.
                    if (inputted) onClear();
                    else if (onTextPaste(inputText)) {
                        doConvert(false);
                    }
                    break;
                case R.id.action_copy:
                    onCopyText(resultText.getText().toString());
                    break;
                case R.id.history_record_more:
                    // The history screen receives this category and the method currently selected.
                    openHistoryActivity(HtmlActivity.this, category, method);
                    break;
            }
        }
    };

    private void doConvert(boolean isAddToHistory) {
        // Converts whatever is in the input box right now.
        doConvert(inputText.getText().toString(), isAddToHistory);
    }

    /**
     * Also repaints the method labels so they match method when called from onCreate. Any method
     * other than the encode or decode method leaves resultText unchanged and saves an empty result.
     */
    private void doConvert(String input, boolean isAddToHistory) {
        String result = "";
        if (method == Constant.METHOD_HTML_DECODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.black));
            methodDecode.setTextColor(getResources().getColor(R.color.green));
            // For example, unescapeHtml4 turns "&lt;b&gt;" into "<b>", and escapeHtml4 does the
            // reverse.
            result = StringEscapeUtils.unescapeHtml4(input);
            resultText.setText(result);
        }
        if (method == Constant.METHOD_HTML_ENCODE) {
            methodEncode.setTextColor(getResources().getColor(R.color.green));
            methodDecode.setTextColor(getResources().getColor(R.color.black));
            result = StringEscapeUtils.escapeHtml4(input);
            resultText.setText(result);
        }
        // After saving, the inline history is reloaded so the new record shows at once.
        if (isAddToHistory) {
            saveHistoryRecord(input, result, category, method);
            updateHistoryView();
        }
    }
}
