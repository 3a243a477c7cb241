/*
 * Shows every saved record for one category and method, both taken from the launching Intent, as a
 * list of rows with the newest first. Tapping a row opens the matching tool screen with the
 * record's input and result. Each row's menu icon opens one shared bottom popup with detail,
 * delete and cancel actions. The popup is built once in onCreate, and showActionPopWindow stores
 * the tapped record in selectedRecord so that the popup's listeners act on it. The clear action
 * removes every row from the screen and deletes the stored records for this category and method.
 */
package com.bralazo.powertools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralazo.powertools.Constant;
import com.bralazo.powertools.R;
import com.bralazo.powertools.RecordBean;
import com.bralazo.powertools.util.BitmapUtil;

import java.util.List;

public class HistoryRecordActivity extends BaseActivity {
    private LinearLayout historyContentLayout;
    /**
     * Set from the Intent in onCreate. Together with method it selects which records load, the row
     * layout, the tool screen opened from a row and what the clear action deletes.
     */
    private int category;
    private int method;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        initToolbar(getString(R.string.func_history_record),true);

        // Built before the rows so their menu icons have a popup to show; showActionPopWindow does
        // nothing while popupWindow is null.
        initPopupWindow();

        final TextView cleanHistory = findViewById(R.id.clean_history);
        // This listener is set before historyContentLayout is assigned below, but it only reads
        // that field on click, and onCreate has assigned it by then.
        cleanHistory.setOnClickListener(view -> {
            historyContentLayout.removeAllViews();
            doCleanAll();
        });

        historyContentLayout = findViewById(R.id.history_content_layout);
        category = getIntent().getIntExtra("category", Constant.CATEGORY_QR_GEN);
        method = getIntent().getIntExtra("method", Constant.METHOD_URL_DECODE);
        loadHistoryData();

        loadTopBannerAd();
    }

    private void loadHistoryData() {
        List<RecordBean> historyRecords = loadRecordData(category, method);
        // Emptying the layout first lets deleteRecord call this method again to rebuild the list
        // without duplicate rows.
        historyContentLayout.removeAllViews();
        // newest records first
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            RecordBean recordBean = historyRecords.get(i);

            // Inflated with no parent, so the LayoutParams set below supply the row's width and
            // margins.
            View itemView = LayoutInflater.from(this).inflate(getLayoutId(category), null);
            TextView recordInput = itemView.findViewById(R.id.record_input_text);

            // Only QR generate rows show an image, read from the record's path. Every other
            // category shows the value text.
            if (category == Constant.CATEGORY_URL_CODE) {
                final TextView recordResultText = itemView.findViewById(R.id.record_result_text);
                recordResultText.setText(recordBean.getValue());
            }else if (category == Constant.CATEGORY_QR_GEN) {
                final ImageView qrGenResult = itemView.findViewById(R.id.qr_gen_result);
                qrGenResult.setImageBitmap(BitmapUtil.getLocalBitmap(recordBean.getPath()));
            }else if (category == Constant.CATEGORY_QR_SCAN) {
                TextView recordResultText = itemView.findViewById(R.id.record_result_text);
                recordResultText.setText(recordBean.getValue());
            } else {
                TextView recordResultText = itemView.findViewById(R.id.record_result_text);
                recordResultText.setText(recordBean.getValue());
            }
            recordInput.setText(recordBean.getInput());

            // Each lambda captures its own recordBean, so a tap acts on that row's record and not
            // on the last one built.
            itemView.setOnClickListener(view -> checkDetail(recordBean));

            ImageView moreAction = itemView.findViewById(R.id.action_menu);
            moreAction.setVisibility(View.VISIBLE);
            moreAction.setOnClickListener(view -> showActionPopWindow(recordBean));

            // Rows take the full width and their content's height, with 16 pixels above and below,
            // since setMargins takes pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 16, 0, 16);
            itemView.setLayoutParams(layoutParams);

            historyContentLayout.addView(itemView);
        }
    }

    /**
     * The category picks the tool screen, and a category not listed keeps UrlActivity. The
     * record's input and result go as extras along with this screen's method, and this screen then
     * finishes.
     */
    private void checkDetail(RecordBean recordBean) {
        // Closes the popup when the popup's detail action called this method.
        if (popupWindow != null) popupWindow.dismiss();
        Class<?> targetActivityClass = UrlActivity.class;
        if (category == Constant.CATEGORY_URL_CODE) targetActivityClass = UrlActivity.class;
        else if (category == Constant.CATEGORY_QR_GEN) targetActivityClass = QRGenActivity.class;
        else if (category == Constant.CATEGORY_QR_SCAN) targetActivityClass = QRScanActivity.class;
        else if (category == Constant.CATEGORY_UNICODE_CODE) targetActivityClass = UnicodeActivity.class;
        else if (category == Constant.CATEGORY_TIME_STAMP) targetActivityClass = TimestampActivity.class;
        else if (category == Constant.CATEGORY_HTML_CODE) targetActivityClass = HtmlActivity.class;

        Intent intent = new Intent(this, targetActivityClass);
        intent.putExtra("inputText", recordBean.getInput());
        intent.putExtra("method", method);
        intent.putExtra("resultText", recordBean.getValue());
        // If the target tool screen is already in the task, the screens above it are removed
        // instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only QR scan and QR generate have their own row layouts. The shared layout must hold
     * record_result_text and action_menu.
     */
    private int getLayoutId(int category) {
        return switch (category) {
            case Constant.CATEGORY_QR_SCAN -> R.layout.item_history_qrscan2;
            case Constant.CATEGORY_QR_GEN -> R.layout.item_history_qrgen2;
            default -> R.layout.item_history_record2;
        };
    }

    private void doCleanAll() {
        // Deletes every stored record for this screen's category and method; the click listener
        // has already removed the rows.
        deleteHistoryRecordByMethod(category, method);
    }

    /**
     * The record whose menu icon was tapped last. One popup serves all rows, so its detail and
     * delete actions read this field.
     */
    private RecordBean selectedRecord;

    private void showActionPopWindow(RecordBean recordBean) {
        this.selectedRecord = recordBean;
        if (popupWindow != null) {
            // Anchored to the bottom edge through the root_bottom view.
            popupWindow.showAtLocation((View) findViewById(R.id.root_bottom), Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Dims the activity window to 30% opacity while the popup is open; the dismiss
            // listener in initPopupWindow sets it back to 1.0.
            attributes.alpha = 0.3f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(attributes);
        }
    }

    protected void initPopupWindow() {
        View rootView = getLayoutInflater().inflate(R.layout.popup_window_layout, null, false);
        // The last argument makes the popup focusable, so it takes key and touch input while it is
        // shown.
        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation); // set animation
        // A touch that reaches the popup's root view dismisses it. Returning false leaves the
        // event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Every dismissal ends here, whether from the actions below or a touch, so the dimming is
        // always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
            }
        });

        TextView actionDetail = rootView.findViewById(R.id.action_detail);
        TextView actionDelete = rootView.findViewById(R.id.action_delete);
        TextView actionCancel = rootView.findViewById(R.id.action_cancel);
        // These lambdas read selectedRecord at click time, not at setup, so they act on the row
        // whose menu opened the popup.
        actionDetail.setOnClickListener(view -> checkDetail(selectedRecord));
        actionDelete.setOnClickListener(view -> deleteRecord(selectedRecord));
        actionCancel.setOnClickListener(view -> popupWindow.dismiss());
    }

    private void deleteRecord(RecordBean recordBean) {
        // QR scan records are deleted by value, all others by input, each within the record's own
        // category and method.
        if (category == Constant.CATEGORY_QR_SCAN) deleteHistoryRecordByResult(recordBean.getCategory(), recordBean.getMethod(),recordBean.getValue());
        else deleteHistoryRecordByMethod(recordBean.getCategory(), recordBean.getMethod(), recordBean.getInput());
        // Rebuilds the whole list from storage so that the deleted row disappears.
        loadHistoryData();

        if (popupWindow != null) popupWindow.dismiss();
    }
}
