/*
 * Checks the general settings screen against Preferences. The arrays rows, switches and stored run
 * in parallel, so index i is the tap target, the switch image and the stored getter of one
 * setting. Screens are opened the way the app opens them: the main screen first, then its menu
 * button. Each switch's state is read from the drawable it shows.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.view.View;
import android.widget.ImageView;

import com.garnoro.bluetooth.volumnmanager.dp.service.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest
{
    /**
     * This shares the "settings" SharedPreferences with the screen, so values set here are the
     * ones the screen reads.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private final int[] rows = {R.id.set_launch_app_rel, R.id.phone_volume_settings_rel, R.id.ask_permission_dialog_rel,
            R.id.auto_save_settings_rel, R.id.volume_recation_delay};
    private final int[] switches = {R.id.launch_app_switch, R.id.phone_volume, R.id.ask_dialog, R.id.auto_save_changes, R.id.reaction_delay};
    private final List<Predicate<Preferences>> stored = Arrays.asList(Preferences::getiflaunchapp,
            Preferences::getifphoneVolume, Preferences::getifaskDialog, Preferences::getifautoSave, Preferences::getifdelay);

    @Test
    public void eachSwitchOpensShowingItsStoredState()
    {
        // Only the first and fourth settings are set, so expected is true, false, false, true,
        // false.
        preferences.setiflaunchapp(true);
        preferences.setifautoSave(true);
        GeneralSettingsActivity activity = open();
        boolean[] expected = {true, false, false, true, false};
        for (int i = 0; i < switches.length; i++)
        {
            assertEquals(expected[i], isOn(activity, switches[i]));
        }
    }

    @Test
    public void clickingARowFlipsItsSwitchAndStoredValueAndASecondClickFlipsThemBack()
    {
        GeneralSettingsActivity activity = open();
        for (int i = 0; i < rows.length; i++)
        {
            // Every setting starts as false, so the first tap must turn it on and the second tap
            // must turn it off again.
            for (boolean expected : new boolean[]{true, false})
            {
                activity.findViewById(rows[i]).performClick();
                assertEquals(expected, isOn(activity, switches[i]));
                assertEquals(expected, stored.get(i).test(preferences));
            }
        }
    }

    @Test
    public void phoneVolumeHoldsOnReopeningAndShowsOrHidesTheMainScreensDials()
    {
        SettingsActivity main_screen = Host.openMainScreen();
        // With phone volume off the main screen hides its volume dials.
        assertEquals(View.GONE, main_screen.findViewById(R.id.main_rel).getVisibility());

        open().findViewById(R.id.phone_volume_settings_rel).performClick();
        // A new screen reads the stored value back, which proves the tap was saved and not only
        // shown on the switch.
        GeneralSettingsActivity reopened = open();
        assertEquals(true, isOn(reopened, R.id.phone_volume));
        // Each check opens a new main screen, because the dials' visibility is expected to be
        // decided when the screen opens.
        assertEquals(View.VISIBLE, Host.openMainScreen().findViewById(R.id.main_rel).getVisibility());

        reopened.findViewById(R.id.phone_volume_settings_rel).performClick();
        assertEquals(View.GONE, Host.openMainScreen().findViewById(R.id.main_rel).getVisibility());
    }

    private static GeneralSettingsActivity open()
    {
        SettingsActivity main_screen = Host.openMainScreen();
        main_screen.findViewById(R.id.menu_btn).performClick();
        return Host.openNext(main_screen, GeneralSettingsActivity.class);
    }

    private static boolean isOn(GeneralSettingsActivity activity, int id)
    {
        // The state is read from the resource id the switch's drawable was created from.
        int image = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        // Any other image fails the test, so a switch always shows exactly one of the two images.
        assertEquals(true, image == R.drawable.bluetooth_on || image == R.drawable.bluetooth_off);
        return image == R.drawable.bluetooth_on;
    }
}
