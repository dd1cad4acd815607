package com.garnoro.bluetooth.volumnmanager.dp;

import android.app.Activity;

/**
 * The screen transitions that every screen sets when it opens and when it closes.
 */
public class AppConstants
{
    public static void overridePendingTransitionEnter(Activity activity)
    {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void overridePendingTransitionExit(Activity activity)
    {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
