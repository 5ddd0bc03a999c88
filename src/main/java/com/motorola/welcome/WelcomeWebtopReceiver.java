/*
 * Starts WelcomeWebtopActivity in a new task when a SHOW_WELCOME_SCREEN broadcast arrives, unless
 * the shared "show_welcome" preference is false. The activity still checks webtop mode and the
 * keyguard itself.
 */
package com.motorola.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WelcomeWebtopReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if ("com.motorola.webtop.SHOW_WELCOME_SCREEN".equals(intent.getAction())) {
            if (shouldShowWelcome(context)) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setClass(context, WelcomeWebtopActivity.class);
                // NEW_TASK is required to start an activity from a receiver context; CLEAR_TASK
                // drops any earlier activities in that task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(mainIntent);
            }
        }
    }

    private boolean shouldShowWelcome(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "webtop_welcome", Context.MODE_PRIVATE);
        // Defaults to true until the activity's skip checkbox writes false.
        return prefs.getBoolean("show_welcome", true);
    }
}
