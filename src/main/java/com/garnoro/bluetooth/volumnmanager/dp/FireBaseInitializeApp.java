/*
 * Sets up process-wide state when the application starts. It logs an app_open analytics event,
 * initializes FastSave, and splits a string returned by native code into seven ad unit values
 * stored on EUGeneralHelper. It then records under GOOGLE_PLAY_STORE_USER_ONLY whether the
 * installing package matches one of six fixed store package names. getInstance returns the
 * instance stored in onCreate, so it is null until onCreate has run. Installer detection flows
 * from isInstalledViaGooglePlay through isInstalledVia to getInstallerPackageName.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseInitializeApp extends MultiDexApplication
{
    private static FireBaseInitializeApp fire_base_app;

    /**
     * Implemented in the native-lib library loaded by the static block below. onCreate reads
     * indexes 0 through 6 of its '::'-split result, so it must contain at least seven parts or
     * onCreate throws ArrayIndexOutOfBoundsException.
     */
    public native String StringADMobCode();
    static
    {
        System.loadLibrary("native-lib");
    }

    FirebaseAnalytics mFirebaseAnalytics;

    private static String google_play_store_package = "com.android.vending";

    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiaomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";

    @Override
    public void onCreate()
    {
        super.onCreate();

        fire_base_app = this;

        /*Firebase Analytics*/
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_class", "OpenApp");
        params.putString("screen_name", "App Open");
        mFirebaseAnalytics.logEvent("app_open", params);

        /*FastSave*/
        FastSave.init(getApplicationContext());

        /*Values*/
        String[] ad_mob_parts = StringADMobCode().split("::");
        // The index order fixes the mapping: part 0 is the publisher id and part 1 the app id,
        // followed by banner, rectangle banner, interstitial, native and open-ad unit ids.
        EUGeneralHelper.ad_mob_pub_id = ad_mob_parts[0];
        EUGeneralHelper.ad_mob_app_id = ad_mob_parts[1];
        EUGeneralHelper.ad_mob_banner_ad_id = ad_mob_parts[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = ad_mob_parts[3];
        EUGeneralHelper.ad_mob_interstitial_ad_id = ad_mob_parts[4];
        EUGeneralHelper.ad_mob_native_ad_id = ad_mob_parts[5];
        EUGeneralHelper.ad_mob_open_ads_ad_id = ad_mob_parts[6];

        /*Initialize*/
        try
        {
            // FastSave.init above must run first, because both branches write through
            // FastSave.getInstance().
            boolean is_installed_via_google_play_store = isInstalledViaGooglePlay(getApplicationContext());

            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", is_installed_via_google_play_store);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // On any exception while checking the installer, the flag falls back to true, so ad
            // loading stays enabled.
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // Runs before onCreate, so classes in secondary dex files are loadable by the time
        // onCreate executes.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance()
    {
        return fire_base_app;
    }

    public static boolean isInstalledViaGooglePlay(Context ctx)
    {
        return isInstalledVia(ctx);
    }

    public static boolean isInstalledVia(Context ctx)
    {
        String installer_package = getInstallerPackageName(ctx);
        // A null installer name yields false, the same result as an unlisted store.
        if (installer_package == null)
        {
            return false;
        }
        return installer_package.equalsIgnoreCase(google_play_store_package) ||
                installer_package.equalsIgnoreCase(samsung_store_package) ||
                installer_package.equalsIgnoreCase(amazon_store_package) ||
                installer_package.equalsIgnoreCase(xiaomi_store_package) ||
                installer_package.equalsIgnoreCase(oppo_store_package) ||
                installer_package.equalsIgnoreCase(vivo_store_package);
    }

    private static String getInstallerPackageName(Context ctx)
    {
        try
        {
            String app_package = ctx.getPackageName();
            PackageManager mPackageManager = ctx.getPackageManager();
            // From API 30 (R) on, InstallSourceInfo supplies the name. Below that level, or if it
            // is null, the older getInstallerPackageName call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                InstallSourceInfo installSourceInfo = mPackageManager.getInstallSourceInfo(app_package);
                if (installSourceInfo != null)
                {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return mPackageManager.getInstallerPackageName(app_package);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An empty name matches none of the six store names, so isInstalledVia returns false.
            return "";
        }
    }
}
