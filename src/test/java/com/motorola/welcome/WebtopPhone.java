/*
 * Holds the static steps the other tests import, each acting as the phone would through
 * Robolectric: a sticky broadcast for webtop mode, a bind mapping for DockComm, a content provider
 * for settings, and built intents for the activities. Broadcasts are delivered on the main looper,
 * so each step that sends one idles before returning. DockComm and the overscan row must be in
 * place before showInWebtopMode shows the screen and runs its delayed dock check. Run as a test,
 * start takes the dock.version and hdmi.overscan system properties and prints the resulting
 * screens.
 */
package com.motorola.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.motorola.android.providers.settings.SettingsProvider;
import com.motorola.dockcomm.DockCommService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the phone in Robolectric: its webtop mode, DockComm service and settings provider. Run on
 * its own (see README), it starts the app as the phone does and prints what the screens show; the
 * tests use its steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class WebtopPhone {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that comes due,
     * delayed ones included; idle(0) runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void setWebtopMode(boolean webtop) {
        // The broadcast is sticky, so a receiver or WebtopManager that registers later still gets
        // the current mode. Each call replaces the previous sticky intent for this action.
        app().sendStickyBroadcast(new Intent("android.mot.intent.action.WEBTOP_MODE_CHANGED")
                .putExtra("states", webtop));
        idle(0);
    }

    /** Serves the binder for the app's DockComm binding. */
    static void bindDockComm(IBinder binder) {
        // A test that never calls this leaves the app with no DockComm service to bind, which
        // lapdockLookStaysWithoutTheDockCommService relies on.
        ComponentName name = new ComponentName(
                "com.motorola.dockcomm", "com.motorola.dockcomm.DockCommService");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, binder);
    }

    static DockCommService startDockComm(String dockVersion) {
        // The returned service lets a test change the version later. The bound binder then reports
        // the new value, since it reads the same field.
        DockCommService service = Robolectric.buildService(DockCommService.class).create().get();
        service.setDockVersion(dockVersion);
        bindDockComm(service.onBind(null));
        return service;
    }

    static void setHdmiOverscan(String value) {
        // The provider is registered on every call, so the table always exists even when value is
        // null and no hdmi_overscan row is written.
        Robolectric.setupContentProvider(
                SettingsProvider.class, "com.motorola.android.providers.settings");
        if (value != null) {
            ContentValues row = new ContentValues();
            row.put("name", "hdmi_overscan");
            row.put("value", value);
            app().getContentResolver().insert(
                    Uri.parse("content://com.motorola.android.providers.settings/settings"), row);
        }
    }

    /** Sends SHOW_WELCOME_SCREEN; gives the activity start that the receiver asked for, if any. */
    static Intent sendShowWelcomeScreen() {
        app().sendBroadcast(new Intent("com.motorola.webtop.SHOW_WELCOME_SCREEN"));
        idle(0);
        // Gives null when nothing was started. Each call also removes the activity it returns, so
        // the next check starts clean.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Sends SHOW_WELCOME_SCREEN and starts the activity that the receiver asks for, if any. */
    static Activity showWelcomeScreen() throws ClassNotFoundException {
        Intent started = sendShowWelcomeScreen();
        if (started == null) {
            return null;
        }
        // Builds whatever class the receiver named instead of assuming WelcomeWebtopActivity;
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> activity = Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the views exist for the
        // checks.
        return Robolectric.buildActivity(activity, started).setup().get();
    }

    /** Shows the welcome screen in webtop mode and lets the 600 ms dock check run. */
    static Activity showInWebtopMode() throws ClassNotFoundException {
        setWebtopMode(true);
        Activity welcome = showWelcomeScreen();
        idle(600);
        return welcome;
    }

    static ActivityController<WaitRestartActivity> startWaitScreen(boolean enteringWebtop) {
        // Each call builds a new activity and dialog, and waitDialog then returns the newest one.
        return Robolectric.buildActivity(WaitRestartActivity.class,
                new Intent().putExtra("entering_webtop", enteringWebtop)).setup();
    }

    static boolean showsLapdockBackground(Activity welcome) {
        // Compares constant states because each getDrawable call gives a new Drawable object,
        // while drawables loaded from the same resource share their state.
        return welcome.findViewById(R.id.welcome).getBackground().getConstantState().equals(
                welcome.getDrawable(R.drawable.welcome_screen_background_lapdock)
                        .getConstantState());
    }

    static boolean noticeShown(Activity welcome) {
        return welcome.findViewById(R.id.overscan_notice).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ProgressDialog waitDialog() {
        // Null before any dialog is shown. The cast throws if the latest dialog is not a
        // ProgressDialog.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void start() throws Exception {
        // System.getProperty gives null for a property that is not passed, which means no lapdock
        // and no overscan row.
        startDockComm(System.getProperty("dock.version"));
        setHdmiOverscan(System.getProperty("hdmi.overscan"));

        Activity welcome = showInWebtopMode();
        System.out.println("background: " + (showsLapdockBackground(welcome)
                ? "welcome_screen_background_lapdock" : "welcome_screen_background"));
        boolean notice = noticeShown(welcome);
        System.out.println("shrink-to-fit notice: " + (notice ? "shown" : "hidden"));
        if (notice) {
            System.out.println("  " + text(welcome, R.id.shrink_title));
            System.out.println("  " + text(welcome, R.id.shrink_message));
        }

        // Started last, so the dialog printed is the wait screen's own.
        startWaitScreen(true);
        System.out.println("wait dialog: " + shadowOf(waitDialog()).getTitle());
        System.out.println("  " + shadowOf(waitDialog()).getMessage());
    }
}
