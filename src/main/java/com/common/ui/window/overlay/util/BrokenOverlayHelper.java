/*
 * Holds the one overlay view in a static field and detaches it from the window manager when asked.
 */
package com.common.ui.window.overlay.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class BrokenOverlayHelper {

    public static View brokenView;

    public static void removeBrokenView(Context context) {
        if (brokenView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(brokenView);
            // Clearing the field makes a second call do nothing.
            brokenView = null;
        }
    }
}
