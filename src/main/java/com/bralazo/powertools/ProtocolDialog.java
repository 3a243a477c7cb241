/*
 * Shows the consent dialog and wires its four controls. The two links start PrivacyActivity with
 * an int "type" extra. Agree writes the consent flag into shared preferences and then calls the
 * callback, while cancel only calls the callback. setCallback has to be called before either
 * button is pressed, since both handlers call the callback directly.
 */
package com.bralazo.powertools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.bralazo.powertools.activity.PrivacyActivity;

/**
 * Consent dialog shown on a first start. Its links open the user agreement (type 2) and the
 * privacy policy (type 1). Agree stores the consent that MainActivity reads; only agree or cancel
 * leave it.
 */
public class ProtocolDialog extends Dialog {
    private ProtocolDialogCallback callback;

    public interface ProtocolDialogCallback {
        void agree();

        void cancel();
    }

    public ProtocolDialog(Context context) {
        super(context);
        // Neither the back key nor an outside touch can close it, so it stays until a handler
        // closes it; the button handlers here do not dismiss it themselves.
        setCancelable(false);
    }

    public void setCallback(ProtocolDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        findViewById(R.id.protocol_link).setOnClickListener(view -> openPage(2));
        findViewById(R.id.privacy_link).setOnClickListener(view -> openPage(1));
        findViewById(R.id.btn_agree).setOnClickListener(view -> {
            // The flag is written before agree() runs, so code in the callback already finds it;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            getContext().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(Constant.SP_PROTOCOL_KEY, Constant.ENABLED_PROTOCOL_VALUE).apply();
            callback.agree();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> callback.cancel());
    }

    private void openPage(int type) {
        Intent intent = new Intent(getContext(), PrivacyActivity.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }
}
