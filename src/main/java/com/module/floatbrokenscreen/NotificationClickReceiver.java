/*
 * Handles a tap on the service notification: it posts the exit event, then, if a service instance
 * is recorded, removes the overlay, stops the service and clears the reference, so a second tap
 * only posts the event.
 */
package com.module.floatbrokenscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.ui.window.overlay.util.BrokenOverlayHelper;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post("EVENT_FLOATBROKEN_EXIT");

        BrokenWindowService brokenService = BrokenWindowService.instance;
        if (brokenService != null) {
            BrokenOverlayHelper.removeBrokenView(brokenService);
            brokenService.stopSelf();
            BrokenWindowService.instance = null;
        }
    }
}
