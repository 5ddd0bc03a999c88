/*
 * Checks WaitRestartActivity's progress dialog through WebtopPhone's steps: the entering_webtop
 * extra picks the message, and neither the dialog nor Back lets the user out. The screen closes in
 * two ways, a STOP_WAIT_RESTART broadcast or a four-second timeout. The last test expects the
 * phone message once webtop mode has ended, even though the extra still says entering webtop.
 */
package com.motorola.welcome;

import static com.motorola.welcome.WebtopPhone.app;
import static com.motorola.welcome.WebtopPhone.idle;
import static com.motorola.welcome.WebtopPhone.setWebtopMode;
import static com.motorola.welcome.WebtopPhone.startWaitScreen;
import static com.motorola.welcome.WebtopPhone.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WaitRestartActivityTest {
    /**
     * Reads the latest dialog Robolectric saw, so after a configuration change it reads the
     * rebuilt dialog rather than the first one.
     */
    private String message() {
        return shadowOf(waitDialog()).getMessage().toString();
    }

    @Test
    public void entersWebtopBehindANonCancelableDialogThatBackDoesNotLeave() {
        Activity wait = startWaitScreen(true).get();
        assertEquals(wait.getString(R.string.restart_title), shadowOf(waitDialog()).getTitle());
        assertEquals(wait.getString(R.string.restart_message_webtop), message());
        assertFalse(shadowOf(waitDialog()).isCancelable());

        // An activity normally finishes on Back, so this checks that the wait screen overrides
        // that.
        wait.onBackPressed();
        assertFalse(wait.isFinishing());
    }

    @Test
    public void stopWaitRestartClosesTheScreen() {
        Activity wait = startWaitScreen(false).get();
        assertEquals(wait.getString(R.string.restart_message_phone), message());

        app().sendBroadcast(new Intent("com.motorola.webtop.STOP_WAIT_RESTART"));
        // The broadcast is delivered through the main looper, so it must be run before the dialog
        // and activity state can change.
        idle(0);
        assertFalse(waitDialog().isShowing());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void closesByItselfAfterFourSeconds() {
        Activity wait = startWaitScreen(true).get();
        // The test waits 3500 ms and then 500 more, so the close has to come at 4000 ms and not
        // earlier.
        idle(3500);
        assertFalse(wait.isFinishing());
        idle(500);
        assertFalse(waitDialog().isShowing());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void leavingWebtopModeRebuildsTheDialogWithThePhoneMessage() {
        // Webtop mode is on when the activity starts and off before the rebuild, so the two
        // dialogs see different modes.
        setWebtopMode(true);
        ActivityController<WaitRestartActivity> controller = startWaitScreen(true);
        setWebtopMode(false);
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);

        assertEquals(controller.get().getString(R.string.restart_message_phone), message());
        assertTrue(waitDialog().isShowing());
    }
}
