/*
 * Runs as a foreground service that lays a full-screen image over every app and plays a sound when
 * it does. onCreate posts an ongoing notification whose tap broadcasts to
 * NotificationClickReceiver, and loads the sound into a SoundPool. Each onStartCommand builds a
 * view from the static brokenResId, which the caller must set before starting the service, records
 * it in BrokenOverlayHelper and adds it through the window manager. The static instance field lets
 * the receiver find and stop the running service.
 */
package com.module.floatbrokenscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.common.ui.window.overlay.util.BrokenOverlayHelper;

public class BrokenWindowService extends Service {

    public SoundPool soundPool;
    public int soundId;
    /**
     * Drawable used as the overlay background; TransparentActivity writes it just before starting
     * the service, and onStartCommand reads it.
     */
    public static int brokenResId;
    /**
     * Set on each start command and cleared by NotificationClickReceiver; null means the receiver
     * has no running service to stop.
     */
    public static BrokenWindowService instance;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("BrokenWindowService", "onCreate: ");
        super.onCreate();

        int notify_id = 1;
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        // Tapping the notification sends a broadcast to NotificationClickReceiver instead of
        // opening an activity, so the tap removes the overlay and stops the service.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Stays as set here before Android O, where no channel is created and the channel ID is
        // not used.
        String CHANNEL_ONE_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ONE_ID = "broken_service";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    "Broken Background Service", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.floatbroken256)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable
                        .floatbroken256))
                .setContentTitle(getString(R.string.float_name))
                .setContentText(getString(R.string.notification_content))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setOngoing(true)
                .setChannelId(CHANNEL_ONE_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        // Notification id 1 runs the service in the foreground, which the system requires for a
        // long-lived started service; from O on, the notification must use the channel created
        // above.
        startForeground(notify_id, notification);

        // Up to four streams on the music stream; load is asynchronous, so a play made before
        // loading ends can be silent.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.broken, 1);
        Log.d("BrokenWindowService", "onCreate: startBrokenService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BrokenWindowService", "onStartCommand: ");
        // Kept so NotificationClickReceiver can reach this service later.
        instance = this;
        View brokenRootView = new View(this);
        brokenRootView.setBackgroundResource(brokenResId);
        // kept so the overlay can be removed later
        BrokenOverlayHelper.brokenView = brokenRootView;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; either type needs the
        // draw-over-apps permission that FloatBrokenActivity checks.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Not touchable and not focusable, so touches and keys pass through to the apps
        // underneath; LAYOUT_IN_SCREEN lets the view span the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // Translucent format keeps the transparent parts of the drawable see-through.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        if (windowManager != null) {
            windowManager.addView(brokenRootView, layoutParams);
        }
        // Half volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);
        return super.onStartCommand(intent, flags, startId);
    }
}
