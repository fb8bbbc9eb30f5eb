/*
 * Builds a handler on the main thread that, on a matching message, shows an alert with the app
 * name and tip text, whose OK button runs the given callback.
 */
package com.module.floatbrokenscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TipsDialog {

    public Handler handler;

    public TipsDialog(final Context context, final TipsDialogCallback callback) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a message with what 96 and arg1 1 shows the dialog; any other message is
                // ignored.
                if (msg.what == 96 && msg.arg1 == 1) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.float_name)
                            .setMessage(R.string.string_tips)
                            .setPositiveButton(android.R.string.ok, callback)
                            .show();
                }
            }
        };
    }
}
