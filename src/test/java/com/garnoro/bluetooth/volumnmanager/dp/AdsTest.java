/*
 * Checks the ad behaviour of the main screen and the general settings screen together. Each test
 * opens both screens through screens() and sets the FastSave flags REMOVE_ADS and
 * GOOGLE_PLAY_STORE_USER_ONLY, with connectivity coming from Robolectric's ConnectivityManager.
 * The banner tests look at ad_layout, and the leaving tests check whether the screen finishes at
 * once or only after an interstitial is dismissed, using EUGeneralHelper.is_show_open_ad as the
 * sign that an interstitial is on screen.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both screens show ads only when REMOVE_ADS is unset, the device is online and the app came
 * from a store, and may show an interstitial when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    @Test
    public void aBannerShowsWhenAdsAreAllowed()
    {
        // Ads need the store flag set, and REMOVE_ADS and connectivity are left at their defaults
        // here.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        for (Activity screen : screens())
        {
            ViewGroup ad_layout = screen.findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, ad_layout.getVisibility());
            // The banner is expected as the layout's first child, using the id that the app set at
            // start.
            assertEquals(EUGeneralHelper.ad_mob_banner_ad_id, ((AdView) ad_layout.getChildAt(0)).getAdUnitId());

            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
            // A pause and resume must not add a second banner, so the layout still holds exactly
            // one child.
            assertEquals(1, ad_layout.getChildCount());
        }
    }

    @Test
    public void theAdLayoutIsGoneWhenRemovedOfflineOrNotFromAStore()
    {
        // This is Robolectric's ConnectivityManager, so its shadow can remove the active network
        // below.
        ConnectivityManager connectivity_manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // Each step turns one condition off and restores the previous one, so each check isolates
        // a single reason for hiding the ads.
        assertAdLayoutGone();

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdLayoutGone();

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // With no active network EUGeneralClass.isOnline returns false.
        shadowOf(connectivity_manager).setActiveNetworkInfo(null);
        assertAdLayoutGone();
    }

    @Test
    public void leavingShowsALoadedInterstitialAndFinishesWhenItIsDismissed()
    {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        for (Activity screen : screens())
        {
            // Running the main looper's queued work gives the interstitial a chance to load before
            // the back button is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.back_btn).performClick();
            // While an interstitial is showing the screen stays open, and the open ad flag is
            // cleared.
            assertFalse(screen.isFinishing());
            assertFalse(EUGeneralHelper.is_show_open_ad);

            // Running the queue again lets the interstitial finish, after which the screen is
            // expected to close.
            shadowOf(Looper.getMainLooper()).idle();
            assertFinishedWithTheExitTransition(screen);
        }
    }

    @Test
    public void leavingFinishesAtOnceWhenAdsAreRemovedOrNotFromAStore()
    {
        // Each pair names a flag and the value that forbids ads. The store flag is first reset to
        // true so that the pair alone decides the outcome.
        for (String[] not_allowed : new String[][]{{"REMOVE_ADS", "true"}, {"GOOGLE_PLAY_STORE_USER_ONLY", "false"}})
        {
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
            FastSave.getInstance().saveBoolean(not_allowed[0], Boolean.parseBoolean(not_allowed[1]));
            for (Activity screen : screens())
            {
                shadowOf(Looper.getMainLooper()).idle();
                screen.onBackPressed();
                assertFinishedWithTheExitTransition(screen);
            }
        }
    }

    /**
     * Opens the main screen, taps its menu button and opens the general settings screen it
     * started. Both screens stay open, so a test can check both of them.
     */
    private static Activity[] screens()
    {
        SettingsActivity main_screen = Host.openMainScreen();
        main_screen.findViewById(R.id.menu_btn).performClick();
        return new Activity[]{main_screen, Host.openNext(main_screen, GeneralSettingsActivity.class)};
    }

    private static void assertAdLayoutGone()
    {
        for (Activity screen : screens())
        {
            assertEquals(View.GONE, screen.findViewById(R.id.ad_layout).getVisibility());
        }
    }

    private static void assertFinishedWithTheExitTransition(Activity screen)
    {
        assertTrue(screen.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
        // fade_in is the enter animation set by AppConstants.overridePendingTransitionExit, so
        // this proves the exit transition was used.
        assertEquals(android.R.anim.fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }
}
