/*
 * Shows a non-cancelable progress dialog while the device switches between webtop and phone modes,
 * and closes when a STOP_WAIT_RESTART broadcast arrives or after a 4000 ms timeout, whichever
 * comes first. The dialog text depends on whether the launching intent says webtop mode is being
 * entered. A configuration change that flips the mode rebuilds the dialog. onDestroy tears down
 * the dialog, receiver and pending timeout so none outlives the activity.
 */
package com.motorola.welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.motorola.webtop.WebtopManager;

public class WaitRestartActivity extends Activity {
    private boolean mWebtopMode = false;
    private boolean mEnteringWebtop = false;
    private ProgressDialog mWaitDialog = null;
    private DismissReceiver mDismissReceiver = null;

    private Runnable mTimeout = null;
    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebtopMode = isWebtopMode();
        // A missing extra defaults to false, which selects the phone message.
        mEnteringWebtop = getIntent().getBooleanExtra("entering_webtop", false);

        showWaitDialog();

        mDismissReceiver = new DismissReceiver();
        IntentFilter filter = new IntentFilter("com.motorola.webtop.STOP_WAIT_RESTART");
        registerReceiver(mDismissReceiver, filter);

        mTimeout = new Runnable() {
          public void run() {
            hideWaitDialog();
            WaitRestartActivity.this.finish();
          }
        };

        mHandler = new Handler();
        // Delay is in milliseconds. Both this runnable and the broadcast path hide the dialog
        // before finishing, so whichever fires first closes the activity, and onDestroy then
        // cancels the other.
        mHandler.postDelayed(mTimeout, 4000);
    }

    /**
     * Back is swallowed and the dialog is not cancelable, so only the broadcast or the timeout can
     * close this screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean newMode = isWebtopMode();
        if (mWebtopMode != newMode) {
            mWebtopMode = newMode;
            // Leaving webtop mode clears the entering flag so the rebuilt dialog shows the phone
            // message; on entering webtop mode the flag from the intent is kept.
            mEnteringWebtop = mWebtopMode ? mEnteringWebtop : false;
            showWaitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideWaitDialog();

        if (mDismissReceiver != null) {
            unregisterReceiver(mDismissReceiver);
            mDismissReceiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeout);
            mHandler = null;
            mTimeout = null;
        }
    }

    private void showWaitDialog() {
        // Dismissing the previous dialog first means a rebuild after a mode change never leaves
        // two dialogs on screen.
        hideWaitDialog();

        mWaitDialog = new ProgressDialog(this);
        mWaitDialog.setTitle(getText(R.string.restart_title));
        mWaitDialog.setMessage(getText(
                mEnteringWebtop ? R.string.restart_message_webtop : R.string.restart_message_phone));
        mWaitDialog.setIndeterminate(true);
        mWaitDialog.setCancelable(false);
        mWaitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        mWaitDialog.show();
    }

    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    private boolean isWebtopMode() {
        return new WebtopManager(this).isWebtopMode();
    }

    private class DismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.motorola.webtop.STOP_WAIT_RESTART".equals(action)) {
                hideWaitDialog();
                WaitRestartActivity.this.finish();
            }
        }
    }
}
