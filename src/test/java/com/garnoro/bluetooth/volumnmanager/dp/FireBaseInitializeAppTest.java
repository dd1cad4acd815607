/*
 * Checks what the application does at start. One test checks that the ad ids are split into
 * EUGeneralHelper, and the other checks that the store flag is set from the installer package. The
 * application under test is Robolectric's, and installedBy reruns its onCreate after changing the
 * recorded installer.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseInitializeAppTest
{
    /**
     * Robolectric has already run this application's onCreate before each test, so the ids and
     * flag below are set when the test starts.
     */
    private final FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();

    @Test
    public void startSetsTheSevenAdIdsFromTheNativeLibrary()
    {
        // StringADMobCode is split on "::" into seven parts, and the parts are expected in the
        // order pub, app, banner, rectangle, interstitial, native and open ad.
        String[] parts = app.StringADMobCode().split("::");
        assertEquals(7, parts.length);
        assertArrayEquals(parts, new String[]{EUGeneralHelper.ad_mob_pub_id, EUGeneralHelper.ad_mob_app_id,
                EUGeneralHelper.ad_mob_banner_ad_id, EUGeneralHelper.ad_mob_banner_rectangle_ad_id,
                EUGeneralHelper.ad_mob_interstitial_ad_id, EUGeneralHelper.ad_mob_native_ad_id,
                EUGeneralHelper.ad_mob_open_ads_ad_id});
    }

    @Test
    public void startMarksStoreUsersOnlyForTheSixStoresInAnyCase()
    {
        // The default passed is true, so reading false proves that start stored false for an app
        // with no installer set.
        assertEquals(false, FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        // The mixed case in these names checks that the installer is matched without regard to
        // case.
        String[] stores = {"com.android.vending", "COM.SEC.ANDROID.APP.SAMSUNGAPPS", "com.Amazon.Venezia",
                "com.xiaomi.MARKET", "Com.Oppo.Market", "com.vivo.appstore"};
        for (String store : stores)
        {
            installedBy(store);
            assertEquals(store, true, FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        }
        installedBy("com.example.sideloader");
        // Once an unknown installer is set the flag goes back to false, so each start rewrites the
        // flag instead of only setting it once.
        assertEquals(false, FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
    }

    private void installedBy(String installer)
    {
        // The installing and initiating packages are both set to the same name before onCreate
        // runs again.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), installer, installer);
        app.onCreate();
    }
}
