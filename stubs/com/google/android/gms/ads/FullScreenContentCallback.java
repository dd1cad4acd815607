package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: what a full screen ad
 * reports.
 */
public abstract class FullScreenContentCallback
{
    public void onAdDismissedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
    }

    public void onAdShowedFullScreenContent()
    {
    }
}
