/*
 * Stores the screen4 picture in the activity's shared resId field, then asks the activity to check
 * overlay permission and continue.
 */
package com.module.floatbrokenscreen;

import android.view.View;

public class BrokenType4ClickListener implements View.OnClickListener {

    private final FloatBrokenActivity activity;

    public BrokenType4ClickListener(FloatBrokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resId = R.drawable.screen4;
        activity.checkPermissionAndStart();
    }
}
