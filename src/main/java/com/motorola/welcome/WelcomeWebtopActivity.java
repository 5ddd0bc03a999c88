/*
 * Shows a welcome screen while the phone is in webtop mode, unless the user opted out or the
 * keyguard is locked. onCreate registers receivers for webtop mode changes and dock connection,
 * binds DockCommInfoFacility, and posts a delayed runnable that reads the dock state, wires the
 * click listeners and refreshes the overscan notice. A dock-connected broadcast reposts the same
 * runnable. The skip checkbox writes the "show_welcome" preference that both this activity and
 * WelcomeWebtopReceiver read. Leaving webtop mode finishes the activity, and onDestroy releases
 * the binding, receivers and pending runnable.
 */
package com.motorola.welcome;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.motorola.webtop.WebtopManager;

public class WelcomeWebtopActivity extends Activity implements View.OnClickListener {
    /**
     * Set to true in onCreate and changed only when the runnable finds the dock service bound; it
     * picks the background and hides or shows the overscan notice.
     */
    private boolean mIsLapdockConnected;
    private DockCommInfoFacility mDockFacility = null;

    private Runnable mTriggerContentViewInflate = null;
    private Handler mHandler = null;

    private WebtopReceiver mWebtopReceiver = null;
    private LapdockConnectedReceiver mLapdockReceiver = null;

    private CheckBox mSkipWelcomeCheckBox = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing before anything is created leaves every field null, so onDestroy skips each
        // teardown step on this path.
        if (!isWebtopMode() || !shouldShowWelcome()) {
            finish();
            return;
        }

        mWebtopReceiver = new WebtopReceiver();
        registerReceiver(
                mWebtopReceiver, new IntentFilter("android.mot.intent.action.WEBTOP_MODE_CHANGED"));

        mLapdockReceiver = new LapdockConnectedReceiver();
        registerReceiver(
                mLapdockReceiver, new IntentFilter("android.mot.intent.action.WEBTOP_LAPDOCK_CONNECTED"));

        setTheme(R.style.Theme_Transparent_Full_Screen);
        setContentView(R.layout.zz_moto_welcome);

        // A dock is assumed until the service says otherwise, so the first onResume shows the dock
        // background with the overscan notice hidden.
        mIsLapdockConnected = true;

        mDockFacility = new DockCommInfoFacility(this);


        // Runs 600 ms after onCreate and again on each dock-connected broadcast. Until it first
        // runs, the buttons and checkbox have no listeners. If the service binding has not
        // completed yet, mIsLapdockConnected keeps its previous value and only the listeners and
        // notice are refreshed.
        mTriggerContentViewInflate = new Runnable() {
            public void run() {
                if (mDockFacility != null) {
                    if (mDockFacility.isReady()) {
                        mIsLapdockConnected = mDockFacility.isLapdockConnected();
                    }
                    findViewById(R.id.help_center).setOnClickListener(
                            WelcomeWebtopActivity.this);
                    findViewById(R.id.start_button).setOnClickListener(
                            WelcomeWebtopActivity.this);
                    findViewById(R.id.change_settings).setOnClickListener(
                            WelcomeWebtopActivity.this);
                    mSkipWelcomeCheckBox = findViewById(R.id.skip_welcome);
                    mSkipWelcomeCheckBox.setOnClickListener(
                            WelcomeWebtopActivity.this);

                    // Update shrink-to-fit notice
                    updateOverscanNotice();
                }
            }
        };

        mHandler = new Handler();
        mHandler.postDelayed(mTriggerContentViewInflate, 600);
    }

    /**
     * Refreshing here means that returning from the display settings opened by change_settings
     * shows the current shrink-to-fit state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Update shrink-to-fit notice
        updateOverscanNotice();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_center:
                String urlMotorola = getResources().getString(R.string.url_motorola_help);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMotorola));
                startActivity(browserIntent);
                break;

            case R.id.start_button:
                finish();
                break;

            case R.id.change_settings:
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                startActivity(intent);
                break;

            case R.id.skip_welcome:
                // The preference stores the inverse of the checkbox: checked means skip, so
                // show_welcome becomes false and neither this activity nor WelcomeWebtopReceiver
                // shows the screen again.
                saveShouldShowWelcome(!mSkipWelcomeCheckBox.isChecked());
                break;
        }
    }

    private boolean isWebtopMode() {
        return new WebtopManager(this).isWebtopMode();
    }

    private boolean shouldShowWelcome() {
        SharedPreferences prefs = getSharedPreferences("webtop_welcome", Context.MODE_PRIVATE);
        KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Defaults to true when the preference was never written; a locked keyguard also
        // suppresses the screen.
        return prefs.getBoolean("show_welcome", true) && !kgm.inKeyguardRestrictedInputMode();
    }

    private void saveShouldShowWelcome(boolean show) {
        SharedPreferences prefs = getSharedPreferences("webtop_welcome", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_welcome", show);
        // commit writes synchronously, so the value is stored before the click handler returns.
        editor.commit();
    }

    private boolean isShrinkToFitScreenEnabled() {
        final Uri SETTINGS_URI = Uri.parse(
                "content://com.motorola.android.providers.settings/settings");

        // Stays -1 when the cursor is null or has no hdmi_overscan row. Any value other than 100
        // reports shrink-to-fit as enabled: a row holding 100 gives false, while no row gives
        // true.
        int value = -1;
        Cursor c = null;
        try {
            c = getContentResolver().query(
                    SETTINGS_URI, null, "name='hdmi_overscan'", null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the row has no "value" column; the finally
                    // block still closes the cursor.
                    value = c.getInt(c.getColumnIndexOrThrow("value"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return (value != 100);
    }

    /**
     * Called from onResume and from the delayed runnable, so the background and notice follow both
     * the dock flag and the current overscan setting.
     */
    private void updateOverscanNotice() {
        findViewById(R.id.welcome).setBackgroundResource(
                mIsLapdockConnected
                        ? R.drawable.welcome_screen_background_lapdock :
                        R.drawable.welcome_screen_background);

        View overscanLayout = findViewById(R.id.overscan_notice);
        // When the layout has no overscan_notice view, only the background is updated and the
        // settings query is skipped.
        if (overscanLayout != null) {
            // Hide overscan notice when connected to Lapdock.
            overscanLayout.setVisibility(mIsLapdockConnected ? View.INVISIBLE : View.VISIBLE);
            if (!mIsLapdockConnected) {
                // Update overscan notice texts according to the current status.
                String title;
                String message;
                if (isShrinkToFitScreenEnabled()) {
                    title = getResources().getString(R.string.shrink_title_on);
                    message = getResources().getString(R.string.shrink_message_on);
                } else {
                    title = getResources().getString(R.string.shrink_title_off);
                    message = getResources().getString(R.string.shrink_message_off);
                }
                TextView shrinkTitle = findViewById(R.id.shrink_title);
                shrinkTitle.setText(title);
                shrinkTitle.invalidate();
                TextView shrinkMessage = findViewById(R.id.shrink_message);
                shrinkMessage.setText(message);
                shrinkMessage.invalidate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDockFacility != null) {
            mDockFacility.destroyInstance();
            mDockFacility = null;
        }

        if (mWebtopReceiver != null) {
            unregisterReceiver(mWebtopReceiver);
            mWebtopReceiver = null;
        }

        if (mLapdockReceiver != null) {
            unregisterReceiver(mLapdockReceiver);
            mLapdockReceiver = null;
        }

        // Removing the callback stops a queued inflate run from touching the views after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTriggerContentViewInflate);
            mHandler = null;
            mTriggerContentViewInflate = null;
        }
    }

    private class WebtopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.mot.intent.action.WEBTOP_MODE_CHANGED")) {
                // A false or missing "states" extra means webtop mode ended, so the welcome screen
                // closes.
                boolean isWebtopMode = intent.getBooleanExtra(
                        "states", false);
                if (!isWebtopMode) {
                    finish();
                }
            }
        }
    }

    private class LapdockConnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.mot.intent.action.WEBTOP_LAPDOCK_CONNECTED")) {
                // Reusing the inflate runnable lets a dock attached after the screen opened update
                // the dock flag, background and notice.
                if (mHandler != null) {
                    mHandler.post(mTriggerContentViewInflate);
                }
            }
        }
    }
}
