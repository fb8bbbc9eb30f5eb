/*
 * Holds the chosen drawable until the user taps its main view; the tap hands the drawable to
 * BrokenWindowService through its static field, starts the service and closes. Back posts the exit
 * event.
 */
package com.module.floatbrokenscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

public class TransparentActivity extends Activity {

    public int resId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);

        Intent intent = getIntent();
        // Falls back to R.drawable.screen when the extra is missing.
        resId = intent.getIntExtra("broken_res_id", R.drawable.screen);
        Log.d("TransparentActivity", "onCreate: resid = " + resId);
        findViewById(R.id.main_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before startService, because onStartCommand reads this static field
                // when it builds the overlay.
                BrokenWindowService.brokenResId = resId;

                startService(new Intent(TransparentActivity.this, BrokenWindowService.class));
                TransparentActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post("EVENT_FLOATBROKEN_EXIT");
        super.onBackPressed();
    }
}
