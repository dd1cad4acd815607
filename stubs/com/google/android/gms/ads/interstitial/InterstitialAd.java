package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: every load succeeds later
 * on the main looper, and a shown ad is one the user closes at once.
 */
public class InterstitialAd
{
    private FullScreenContentCallback full_screen_content_callback;

    public static void load(Context context, String ad_unit_id, AdRequest ad_request, InterstitialAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        full_screen_content_callback = callback;
    }

    public void show(Activity activity)
    {
        FullScreenContentCallback callback = full_screen_content_callback;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
