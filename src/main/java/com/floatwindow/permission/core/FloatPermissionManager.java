/*
 * Exposes one shared instance whose checker reports whether the app may draw overlays.
 */
package com.floatwindow.permission.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionManager {

    private static final FloatPermissionManager instance = new FloatPermissionManager();

    public PermissionChecker permissionChecker = new PermissionChecker();

    public static FloatPermissionManager getInstance() {
        return instance;
    }

    public static class PermissionChecker {
        public boolean hasPermission(Context context) {
            // Below API 23 (Android M), drawing overlays needs no runtime grant, so true is
            // returned without asking Settings.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
    }
}
