package com.garnoro.bluetooth.volumnmanager.dp;

/**
 * The AdMob ids that FireBaseInitializeApp sets on start, and the flags the screens share.
 */
public class EUGeneralHelper
{
    public static String ad_mob_pub_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_ad_id;
    public static String ad_mob_banner_rectangle_ad_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String ad_mob_open_ads_ad_id;

    public static boolean is_show_open_ad = true;
    // SettingsActivity offers an interstitial only while this is true.
    public static boolean is_show_interstitial_ad = true;
}
