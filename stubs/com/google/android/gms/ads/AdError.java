package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: an ad that failed.
 */
public class AdError
{
}
