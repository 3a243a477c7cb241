/*
 * Drives the URL, Unicode, timestamp and HTML converter screens through their views. Typing
 * converts at once into result_text, and the decode tab reruns the conversion in the other
 * direction. A pause-resume cycle is what stores a record in the history list, which shows the
 * newest row first.
 */
package com.bralazo.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.powertools.activity.TimestampActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    /**
     * Types into the screen's input and reads the result right after, so the test relies on
     * conversion happening as the text changes.
     */
    private static String convert(Activity activity, String input) {
        Screens.type(activity, input);
        return Screens.text(activity, R.id.result_text);
    }

    private static LinearLayout history(Activity activity) {
        return activity.findViewById(R.id.history_content);
    }

    private static String rowInput(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.record_input_text)).getText().toString();
    }

    @Test
    public void urlConvertsLiveAgainOnResultAndSavesOnTabSwitchAndPause() {
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_url_decode);
        Activity url = controller.get();
        // A space becomes %20 and a slash becomes %2F.
        assertEquals("a%20b%2Fc", convert(url, "a b/c"));
        // Execute-again converts the result itself, so each % is encoded as %25: a%20b%2Fc becomes
        // a%2520b%252Fc. The saved row holds a%20b%2Fc as its input.
        url.findViewById(R.id.execute_again).performClick();
        assertEquals("a%2520b%252Fc", Screens.text(url, R.id.result_text));
        assertEquals("a%20b%2Fc", rowInput(history(url), 0));

        // Switching to decode reconverts the current input a%20b%2Fc back to a b/c without adding
        // a row.
        url.findViewById(R.id.method_decode).performClick();
        assertEquals("a b/c", Screens.text(url, R.id.result_text));
        assertEquals(1, history(url).getChildCount());
        assertEquals("x y", convert(url, "x%20y"));
        // The pause stores the pending x%20y conversion as the new first row, bringing the list to
        // two.
        controller.pause().resume();
        assertEquals("x%20y", rowInput(history(url), 0));
        assertEquals(2, history(url).getChildCount());
    }

    @Test
    public void pasteIconFillsThenClears() {
        Activity url = Screens.open(Screens.launchAgreed().get(), R.id.action_url_decode).get();
        ((ClipboardManager) url.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "a&b"));
        // With empty input the action icon pastes the clipboard and converts it, so & becomes %26.
        // With text present the same icon clears the input and hides the result and execute-again
        // views.
        url.findViewById(R.id.action_icon).performClick();
        assertEquals("a%26b", Screens.text(url, R.id.result_text));
        url.findViewById(R.id.action_icon).performClick();
        assertEquals("", Screens.text(url, R.id.input_text));
        assertEquals(View.GONE, url.findViewById(R.id.convert_result_layout).getVisibility());
        assertEquals(View.GONE, url.findViewById(R.id.execute_again).getVisibility());
    }

    @Test
    public void unicodeEncodesToEscapesDecodesBackAndReportsBadEscape() {
        Activity unicode = Screens.open(Screens.launchAgreed().get(), R.id.action_unicode_decode).get();
        assertEquals("\\u4e2d\\u6587", convert(unicode, "中文"));
        unicode.findViewById(R.id.method_decode).performClick();
        assertEquals("中文", convert(unicode, "\\u4e2d\\u6587"));
        // x is not a hex digit, so the malformed escape yields the error text instead of a result.
        assertEquals("Unicode format is error", convert(unicode, "\\u4e2x"));
    }

    @Test
    public void timestampConvertsBothWaysAndShowsErrorStrings() {
        // The UTC default zone pins the formatted offset to +0000.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity time = Screens.open(Screens.launchAgreed().get(), R.id.action_timestamp_convert).get();
        // Ten digits are read as seconds and thirteen as milliseconds, shown with the .123
        // fraction. Eight digits give the format error, and letters give the input error.
        assertEquals("2023-11-14 22:13:20.000+0000", convert(time, "1700000000"));
        assertEquals("2023-11-14 22:13:20.123+0000", convert(time, "1700000000123"));
        assertEquals(time.getString(R.string.error_timestamp_format), convert(time, "17000000"));
        assertEquals(time.getString(R.string.enter_timestamp_error), convert(time, "17000000xx"));
        time.findViewById(R.id.method_decode).performClick();
        assertEquals(time.getString(R.string.enter_time_ex), ((TextView) time.findViewById(R.id.input_text)).getHint().toString());
        // In the decode direction the date is parsed to epoch milliseconds; slashes instead of
        // dashes fail the pattern.
        assertEquals("1700000000000", convert(time, "2023-11-14 22:13:20"));
        assertEquals(time.getString(R.string.error_date_format), convert(time, "2023/11/14"));
    }

    @Test
    public void timestampRecordOpensFromHistoryInItsOwnDirection() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_timestamp_convert);
        Activity time = controller.get();
        time.findViewById(R.id.method_decode).performClick();
        convert(time, "2023-11-14 22:13:20");
        // The pause saves the decode-direction record before the history list is opened.
        controller.pause().resume();

        Activity list = Screens.open(time, R.id.history_record_more).get();
        Activity record = Screens.open(list, ((LinearLayout) list.findViewById(R.id.history_content_layout)).getChildAt(0)).get();
        assertTrue(record instanceof TimestampActivity);
        assertEquals("1700000000000", Screens.text(record, R.id.result_text));
        // The reopened record shows decode as the active tab, in green, with the date hint.
        assertEquals(record.getColor(R.color.green), ((TextView) record.findViewById(R.id.method_decode)).getCurrentTextColor());
        assertEquals(record.getString(R.string.enter_time_ex), ((TextView) record.findViewById(R.id.input_text)).getHint().toString());
    }

    @Test
    public void htmlEscapesUnescapesAndShowsLastThreeRecords() {
        ActivityController<Activity> controller = Screens.open(Screens.launchAgreed().get(), R.id.action_html_decode);
        Activity html = controller.get();
        // <, >, & and the double quote become their named entities.
        assertEquals("&lt;b&gt; &amp; &quot;", convert(html, "<b> & \""));
        // Each input is saved by its own pause-resume, yet only the three newest rows are shown,
        // with 4 first.
        for (String input : new String[]{"1", "2", "3", "4"}) {
            convert(html, input);
            controller.pause().resume();
        }
        assertEquals(3, history(html).getChildCount());
        assertEquals("4", rowInput(history(html), 0));
        html.findViewById(R.id.method_decode).performClick();
        assertEquals("<p>", convert(html, "&lt;p&gt;"));
    }
}
