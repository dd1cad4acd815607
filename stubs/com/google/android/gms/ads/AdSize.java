package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: a banner size in dp.
 */
public class AdSize
{
    final int width_dp;
    final int height_dp;

    AdSize(int width_dp, int height_dp)
    {
        this.width_dp = width_dp;
        this.height_dp = height_dp;
    }

    /**
     * A banner as wide as asked, at the standard banner height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width_dp)
    {
        return new AdSize(width_dp, 50);
    }
}
