/*
 * Handles OK on the tip dialog by clearing the stored tip flag and then launching the transparent
 * screen.
 */
package com.module.floatbrokenscreen;

import android.content.Context;
import android.content.DialogInterface;

public class TipsDialogCallback implements DialogInterface.OnClickListener {

    private final FloatBrokenActivity activity;

    public TipsDialogCallback(FloatBrokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the tip shows once
        activity.getSharedPreferences("configs", Context.MODE_PRIVATE).edit()
                .putBoolean("isShowTips", false).apply();
        // apply saves the flag in the background, so the launch is not held up by the disk write.
        FloatBrokenActivity.startTransparentActivity(activity);
    }
}
