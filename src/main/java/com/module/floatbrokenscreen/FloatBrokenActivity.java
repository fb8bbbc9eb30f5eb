/*
 * Home screen where the user picks one of four crack images and starts the overlay. Each image
 * gets its own click listener built with this activity. checkPermissionAndStart needs the overlay
 * permission, then either shows TipsDialog (when the "isShowTips" preference is true or unset) or
 * goes straight to TransparentActivity with resId. Without the permission it shows a dialog that
 * leads to the settings. Opening the screen removes any overlay still shown, and back and resume
 * post string events on EventBus.
 */
package com.module.floatbrokenscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.common.ui.window.overlay.util.BrokenOverlayHelper;
import com.floatwindow.permission.core.FloatPermissionManager;

import org.greenrobot.eventbus.EventBus;

public class FloatBrokenActivity extends Activity {

    public ImageView type1Image;
    public ImageView type2Image;
    public ImageView type3Image;
    public ImageView type4Image;

    /**
     * Sent as the "broken_res_id" extra; R.drawable.screen is also the fallback
     * TransparentActivity uses when the extra is missing.
     */
    public int resId = R.drawable.screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        type1Image = findViewById(R.id.id_home_iv_broken_type_1);
        type2Image = findViewById(R.id.id_home_iv_broken_type_2);
        type3Image = findViewById(R.id.id_home_iv_broken_type_3);
        type4Image = findViewById(R.id.id_home_iv_broken_type_4);

        type1Image.setOnClickListener(new BrokenType1ClickListener(this));

        type2Image.setOnClickListener(new BrokenType2ClickListener(this));

        type3Image.setOnClickListener(new  BrokenType3ClickListener(this));

        type4Image.setOnClickListener(new  BrokenType4ClickListener(this));

        // Clears any overlay still recorded in BrokenOverlayHelper when this screen opens.
        BrokenOverlayHelper.removeBrokenView(this);
    }

    @Override
    public void onBackPressed() {
        // Plain string event; TransparentActivity and NotificationClickReceiver post the same
        // string.
        EventBus.getDefault().post("EVENT_FLOATBROKEN_EXIT");
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post("EVENT_FLOATBROKEN_ONRESUME");
    }

    public void checkPermissionAndStart() {

        // Both paths need the overlay permission, since BrokenWindowService cannot add its view
        // without it.
        if (FloatPermissionManager.getInstance().permissionChecker.hasPermission(this)) {
            SharedPreferences settings = getSharedPreferences("configs", MODE_PRIVATE);
            // A missing key counts as true, so the tips show until the preference is written as
            // false.
            boolean isShowTips = settings.getBoolean("isShowTips", true);

            if (isShowTips) {
                TipsDialog floatDialog = new TipsDialog(this, new TipsDialogCallback(this));
                Message message = floatDialog.handler.obtainMessage();
                // The dialog is driven by a message to its own handler, not by a direct call; what
                // and arg1 are read by that handler.
                message.what = 96;

                message.arg1 = 1;

                floatDialog.handler.sendMessage(message);

            } else {
                Intent intent = new Intent(this, TransparentActivity.class);
                intent.putExtra("broken_res_id", resId);
                startActivity(intent);
                // Finishing drops this screen from the back stack, so back from
                // TransparentActivity does not return here.
                finish();
            }
        } else {

            // 弹出用户主动设置界面
            AlertDialog.Builder builder = new AlertDialog.Builder(FloatBrokenActivity.this);
            builder.setTitle(R.string.string_dialog_title);

            builder.setMessage(getResources().getString(R.string.req_draw_permission1) + " " + getResources().getString(R.string.float_name)
                    + ", "+ getResources().getString(R.string.req_draw_permission2));
            // The positive button goes through PermissionSettingClickListener; the negative one
            // has no listener and only dismisses.
            builder.setPositiveButton(R.string.string_dialog_setting_button, new PermissionSettingClickListener(this));

            builder.setNegativeButton(R.string.string_dialog_cancle_button, null);
            builder.show();
        }

    }

    /**
     * Static helper that repeats the no-tips branch for a given activity: it passes that
     * activity's resId and then finishes it.
     */
    public static void startTransparentActivity(FloatBrokenActivity activity) {
        Intent intent = new Intent(activity, TransparentActivity.class);
        intent.putExtra("broken_res_id", activity.resId);
        activity.startActivity(intent);
        activity.finish();
    }
}
