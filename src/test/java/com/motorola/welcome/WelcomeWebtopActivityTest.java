/*
 * Drives WelcomeWebtopActivity through WebtopPhone's steps. The activity must finish at once
 * unless webtop mode is on and the keyguard is not restricting input, and once shown it closes
 * when webtop mode ends. Its look depends on the dock: a dock version gives the lapdock background
 * with no notice, and a null version or a RemoteException gives the plain background with the
 * shrink-to-fit notice. With no DockComm service at all it keeps the lapdock look. For
 * hdmi_overscan, only 100 reads as off, and a LAPDOCK_CONNECTED broadcast makes the screen ask the
 * dock again.
 */
package com.motorola.welcome;

import static com.motorola.welcome.WebtopPhone.app;
import static com.motorola.welcome.WebtopPhone.bindDockComm;
import static com.motorola.welcome.WebtopPhone.idle;
import static com.motorola.welcome.WebtopPhone.noticeShown;
import static com.motorola.welcome.WebtopPhone.setHdmiOverscan;
import static com.motorola.welcome.WebtopPhone.setWebtopMode;
import static com.motorola.welcome.WebtopPhone.showInWebtopMode;
import static com.motorola.welcome.WebtopPhone.showsLapdockBackground;
import static com.motorola.welcome.WebtopPhone.startDockComm;
import static com.motorola.welcome.WebtopPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;

import com.motorola.dockcomm.DockCommService;
import com.motorola.dockcomm.IDockCommService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeWebtopActivityTest {
    @Test
    public void finishesAtOnceOutsideWebtopModeAndUnderTheKeyguard() {
        // No webtop mode has been set yet, so WebtopManager finds no sticky broadcast and reports
        // false.
        assertTrue(Robolectric.buildActivity(WelcomeWebtopActivity.class).create().get()
                .isFinishing());

        setWebtopMode(true);
        // Webtop mode alone is not enough: restricted input mode under the keyguard must finish
        // the activity too.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        assertTrue(Robolectric.buildActivity(WelcomeWebtopActivity.class).create().get()
                .isFinishing());
    }

    @Test
    public void buttonsOpenHelpAndSettingsStoreSkipAndStartCloses() throws Exception {
        Activity welcome = showInWebtopMode();

        welcome.findViewById(R.id.help_center).performClick();
        Intent browser = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(welcome.getString(R.string.url_motorola_help)), browser.getData());

        welcome.findViewById(R.id.change_settings).performClick();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS,
                shadowOf(welcome).getNextStartedActivity().getAction());

        welcome.findViewById(R.id.skip_welcome).performClick();
        // The value is read with a default of true, so false can only come from the skip button
        // having stored it. The receiver reads this same preference.
        assertFalse(app().getSharedPreferences("webtop_welcome", Context.MODE_PRIVATE)
                .getBoolean("show_welcome", true));

        // None of the earlier buttons may close the screen; only start does.
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.start_button).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void closesWhenWebtopModeEnds() throws Exception {
        Activity welcome = showInWebtopMode();
        // setWebtopMode has already idled, so the activity's handling of the change has run.
        setWebtopMode(false);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void plainDockShowsTheNoticeForTheShrinkToFitSetting() throws Exception {
        startDockComm(null);
        // 100 is the one value that reads as off, so the off message is expected.
        setHdmiOverscan("100");
        Activity welcome = showInWebtopMode();
        assertFalse(showsLapdockBackground(welcome));
        assertTrue(noticeShown(welcome));
        assertEquals(welcome.getString(R.string.shrink_message_off),
                text(welcome, R.id.shrink_message));
    }

    @Test
    public void shrinkToFitIsOnForAnyValueButOneHundred() throws Exception {
        startDockComm(null);
        // Any value other than 100, such as 95 here, gives the on title.
        setHdmiOverscan("95");
        Activity welcome = showInWebtopMode();
        assertEquals(welcome.getString(R.string.shrink_title_on), text(welcome, R.id.shrink_title));
    }

    @Test
    public void lapdockShowsItsBackgroundAndHidesTheNotice() throws Exception {
        startDockComm("1.0");
        Activity welcome = showInWebtopMode();
        assertTrue(showsLapdockBackground(welcome));
        assertFalse(noticeShown(welcome));
    }

    @Test
    public void lapdockLookStaysWithoutTheDockCommService() throws Exception {
        // Without a bindDockComm call the bind finds no service, and the screen keeps the lapdock
        // look instead of showing the notice.
        Activity welcome = showInWebtopMode();
        assertTrue(showsLapdockBackground(welcome));
        assertFalse(noticeShown(welcome));
    }

    @Test
    public void aFailingDockVersionCountsAsNoLapdock() throws Exception {
        // A binder whose call always throws; the screen must catch the exception and treat the
        // dock as plain.
        bindDockComm(new IDockCommService.Stub() {
            public String getDockVersion() throws RemoteException {
                throw new RemoteException();
            }
        });
        // Null registers the provider with no hdmi_overscan row, and the notice still shows.
        setHdmiOverscan(null);
        Activity welcome = showInWebtopMode();
        assertFalse(showsLapdockBackground(welcome));
        assertTrue(noticeShown(welcome));
    }

    @Test
    public void lapdockConnectedChecksTheDockAgain() throws Exception {
        DockCommService dockComm = startDockComm(null);
        setHdmiOverscan(null);
        Activity welcome = showInWebtopMode();
        assertTrue(noticeShown(welcome));

        // The binder that is already bound reads this field, so no rebind is needed; only the
        // broadcast makes the screen ask again.
        dockComm.setDockVersion("1.0");
        app().sendBroadcast(new Intent("android.mot.intent.action.WEBTOP_LAPDOCK_CONNECTED"));
        idle(0);
        assertTrue(showsLapdockBackground(welcome));
        assertFalse(noticeShown(welcome));
    }
}
