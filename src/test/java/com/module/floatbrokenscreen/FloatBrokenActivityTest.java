/*
 * Drives the broken-screen flow under Robolectric, from the home activity to the overlay and back.
 * Helpers build the home activity, click a view and flush the main looper, launch the transparent
 * activity and its service, and query the shadow window manager. Strings posted on EventBus are
 * collected in a list. The static overlay field is cleared after each test, so one test's overlay
 * does not leak into the next. Overlay permission is granted by default and denied only where a
 * test needs it.
 */
package com.module.floatbrokenscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.window.overlay.util.BrokenOverlayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatBrokenActivityTest {

    /**
     * Filled by onEvent in posting order; tests compare it with the exact expected sequence of
     * events.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registering lets the String subscriber receive events that the module posts during each
        // test.
        EventBus.getDefault().register(this);
        // Tests take the granted path unless they override this.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BrokenOverlayHelper.brokenView = null;
    }

    private FloatBrokenActivity home() {
        // setup runs create, start and resume, so onResume code has already run when this returns.
        return Robolectric.buildActivity(FloatBrokenActivity.class).setup().get();
    }

    private AlertDialog click(View view) {
        view.performClick();
        // Idling runs messages posted to the main looper, such as a handler message that shows a
        // dialog, before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog ever shown, so it can be one from an earlier click if this
        // click showed none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertStartsTransparent(FloatBrokenActivity activity, int resId) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check, because drawable IDs are nonzero.
        assertEquals(resId, next.getIntExtra("broken_res_id", 0));
        // The home activity is expected to finish itself once it hands off.
        assertTrue(activity.isFinishing());
    }

    private BrokenWindowService crack(int resId) {
        Intent intent = new Intent().putExtra("broken_res_id", resId);
        TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // A tap on the main view is what starts the service.
        transparent.findViewById(R.id.main_view).performClick();
        Intent service = shadowOf(transparent).getNextStartedService();
        assertEquals(BrokenWindowService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start ID 1, running onStartCommand as the system
        // would.
        return Robolectric.buildService(BrokenWindowService.class, service).create().startCommand(0, 1).get();
    }

    private boolean standsInWindowManager(View view) {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Only views currently added through the window manager are listed, so a removed overlay
        // gives false.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(view);
    }

    @Test
    public void choosingACrackCarriesItsPictureOn() {
        // commit writes at once, so the flag is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("configs", Context.MODE_PRIVATE)
                .edit().putBoolean("isShowTips", false).commit();
        FloatBrokenActivity activity = home();
        // Only checks that the other three previews have drawables; type3 is the only one clicked.
        for (ImageView type : Arrays.asList(activity.type1Image, activity.type2Image, activity.type4Image)) {
            assertNotNull(type.getDrawable());
        }
        // With permission granted and the tip turned off, the click goes straight on to the
        // transparent activity.
        activity.type3Image.performClick();
        assertStartsTransparent(activity, R.drawable.screen3);
    }

    @Test
    public void withoutPermissionTheDialogOpensTheOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        FloatBrokenActivity activity = home();
        AlertDialog dialog = click(activity.type2Image);
        // Without permission, the permission dialog appears before anything starts.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Broken Screen, "));

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.module.floatbrokenscreen", settings.getDataString());
        // A second started activity would mean the flow went on despite the missing permission.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theTipShowsOnce() {
        FloatBrokenActivity activity = home();
        // With the tip flag unset, the first choice shows the tip text before anything starts.
        AlertDialog tip = click(activity.type2Image);
        assertEquals(activity.getString(R.string.string_tips), shadowOf(tip).getMessage().toString());
        click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picture chosen before the tip is still carried after OK.
        assertStartsTransparent(activity, R.drawable.screen2);

        FloatBrokenActivity again = home();
        // The same instance means no new dialog appeared, because the flag saved by the first OK
        // suppressed the tip.
        assertSame(tip, click(again.type4Image));
        assertStartsTransparent(again, R.drawable.screen4);
    }

    @Test
    public void touchingTheScreenCracksIt() {
        BrokenWindowService service = crack(R.drawable.screen4);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Broken Screen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.notification_content), notification.extras.getString(Notification.EXTRA_TEXT));
        // The service runs in the foreground with its notification on the broken_service channel.
        assertEquals("broken_service", notification.getChannelId());

        View overlay = BrokenOverlayHelper.brokenView;
        assertTrue(standsInWindowManager(overlay));
        // The overlay background must come from the drawable passed in the extra.
        assertEquals(R.drawable.screen4, shadowOf(overlay.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theNotificationRepairsTheScreen() throws Exception {
        BrokenWindowService service = crack(R.drawable.screen);
        View overlay = BrokenOverlayHelper.brokenView;
        // Sending the notification's content intent is the repair action under test.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        // Idling lets anything the intent posted to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(standsInWindowManager(overlay));
        assertNull(BrokenOverlayHelper.brokenView);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(BrokenWindowService.instance);
        // Exactly one exit event, so the repair posts it only once.
        assertEquals(Arrays.asList("EVENT_FLOATBROKEN_EXIT"), events);

        crack(R.drawable.screen);
        overlay = BrokenOverlayHelper.brokenView;
        // Opening the home activity again also removes an overlay that is still up.
        home();
        assertFalse(standsInWindowManager(overlay));
    }

    @Test
    public void eventsReachTheEmbeddingApp() {
        home().onBackPressed();
        Robolectric.buildActivity(TransparentActivity.class).setup().get().onBackPressed();
        // The home activity posts ONRESUME when it resumes; the transparent one posts none, and a
        // back press in either posts EXIT.
        assertEquals(Arrays.asList("EVENT_FLOATBROKEN_ONRESUME", "EVENT_FLOATBROKEN_EXIT", "EVENT_FLOATBROKEN_EXIT"), events);
    }
}
