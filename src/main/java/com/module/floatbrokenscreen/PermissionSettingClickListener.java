/*
 * When the dialog button is pressed, opens the system page for granting this app overlay
 * permission.
 */
package com.module.floatbrokenscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionSettingClickListener implements DialogInterface.OnClickListener {

    private final FloatBrokenActivity activity;

    public PermissionSettingClickListener(FloatBrokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package URI opens the settings page on this app's own entry rather than on the list
        // of all apps.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
