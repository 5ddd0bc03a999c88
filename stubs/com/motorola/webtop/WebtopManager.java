// Stand-in for the phone's webtop framework class, which only the phone has.
package com.motorola.webtop;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Answers from the sticky WEBTOP_MODE_CHANGED broadcast's "states" extra; without one, the phone
 * is not in webtop mode.
 */
public class WebtopManager {
    private Context mContext;

    public WebtopManager(Context context) {
        mContext = context;
    }

    public boolean isWebtopMode() {
        Intent sticky = mContext.registerReceiver(
                null, new IntentFilter("android.mot.intent.action.WEBTOP_MODE_CHANGED"));
        return sticky != null && sticky.getBooleanExtra("states", false);
    }
}
