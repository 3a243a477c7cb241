/*
 * Exercises the history list screen opened from a tool's more link. Rows come newest first, and
 * each row's popup menu deletes the row or opens its details. Tapping a row reopens its tool, and
 * clean empties both the view and the stored records.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralazo.powertools.activity.UrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static String input(View row) {
        return ((TextView) row.findViewById(R.id.record_input_text)).getText().toString();
    }

    /**
     * Opens the row's popup menu, then clicks the action inside the most recently shown popup
     * window.
     */
    private static void menu(View row, int action) {
        row.findViewById(R.id.action_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    @Test
    public void listsNewestFirstOpensDeletesByInputAndCleans() {
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_url_decode);
        Activity url = controller.get();
        // Each pause-resume stores the typed text as one URL record, giving three rows.
        for (String text : new String[]{"a b", "c d", "e f"}) {
            Screens.type(url, text);
            controller.pause().resume();
        }
        Activity list = Screens.open(url, R.id.history_record_more).get();
        // The list screen's banner is 360x57, unlike the main screen's 320x50.
        assertEquals("Ad YOUR_BANNER_AD_ID 360x57, refresh 60s", Screens.text(list, R.id.top_banner));
        LinearLayout rows = list.findViewById(R.id.history_content_layout);
        assertEquals("e f", input(rows.getChildAt(0)));
        assertEquals("e%20f", ((TextView) rows.getChildAt(0).findViewById(R.id.record_result_text)).getText().toString());

        // A touch on the menu's background closes it; the row's menu icon opens it again.
        rows.getChildAt(0).findViewById(R.id.action_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(popup.isShowing());
        rows.getChildAt(0).findViewById(R.id.action_menu).performClick();
        assertTrue(popup.isShowing());

        // Deleting the middle row c d leaves e f and a b, so a b moves to index 1.
        menu(rows.getChildAt(1), R.id.action_delete);
        assertEquals(2, rows.getChildCount());
        assertEquals("a b", input(rows.getChildAt(1)));

        Activity record = Screens.open(list, rows.getChildAt(1)).get();
        // Tapping a row starts the tool screen for that record and finishes the list, and the tool
        // reconverts a b to a%20b.
        assertTrue(record instanceof UrlActivity && list.isFinishing());
        assertEquals("a%20b", Screens.text(record, R.id.result_text));
        menu(rows.getChildAt(0), R.id.action_detail);
        // The details screen receives the record's input under the inputText extra.
        assertEquals("e f", shadowOf(list).getNextStartedActivity().getStringExtra("inputText"));

        list.findViewById(R.id.clean_history).performClick();
        assertEquals(0, rows.getChildCount());
        // A new list started from the same intent is also empty, so clean removed the stored
        // records and not only the views.
        Activity again = Screens.start(list.getIntent()).get();
        assertEquals(0, ((LinearLayout) again.findViewById(R.id.history_content_layout)).getChildCount());
    }
}
