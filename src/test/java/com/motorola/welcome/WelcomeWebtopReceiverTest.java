/*
 * Checks the receiver for SHOW_WELCOME_SCREEN. It must start WelcomeWebtopActivity with exactly
 * NEW_TASK and CLEAR_TASK, since a receiver has no activity task to start into. It must start
 * nothing once show_welcome is false in webtop_welcome.
 */
package com.motorola.welcome;

import static com.motorola.welcome.WebtopPhone.app;
import static com.motorola.welcome.WebtopPhone.sendShowWelcomeScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeWebtopReceiverTest {
    @Test
    public void showWelcomeScreenStartsTheWelcomeScreenInAClearedNewTask() {
        Intent started = sendShowWelcomeScreen();
        assertEquals(WelcomeWebtopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags());
    }

    @Test
    public void startsNothingWhenTheUserOptedOut() {
        // commit writes synchronously, so the receiver already reads false.
        app().getSharedPreferences("webtop_welcome", Context.MODE_PRIVATE).edit()
                .putBoolean("show_welcome", false).commit();
        assertNull(sendShowWelcomeScreen());
    }
}
