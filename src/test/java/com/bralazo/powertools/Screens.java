package com.bralazo.powertools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts screens as Android and the app do, and reads them.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the manifest's launcher activity, as the launcher would. */
    public static ActivityController<Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the launcher activity after consent was given on an earlier start. */
    public static ActivityController<Activity> launchAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(Constant.SP_PROTOCOL_KEY, Constant.ENABLED_PROTOCOL_VALUE).commit();
        return launch();
    }

    /** Taps the view and starts the screen that the tap asked for. */
    public static ActivityController<Activity> open(Activity from, int viewId) {
        return open(from, from.findViewById(viewId));
    }

    public static ActivityController<Activity> open(Activity from, View view) {
        view.performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.input_text)).setText(text);
    }
}
