/*
 * Checks the main screen: the device details, the five volume dials and their streams, and the add
 * device button's handling of Bluetooth state and permissions. The arrays streams, dials and texts
 * run in parallel, so index i is one stream, its dial and its label. Dials are driven by real
 * touch events at a fixed point on the ring, and the results are read from Robolectric's
 * AudioManager.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnoro.bluetooth.volumnmanager.dp.service.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /**
     * This is Robolectric's AudioManager, so stream volumes, maximum volumes and the ringer mode
     * can be set and read back.
     */
    private final AudioManager audio_manager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    private final int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_NOTIFICATION};
    private final int[] dials = {R.id.Media_seekbar, R.id.ring_seekbar, R.id.alarm_seekbar, R.id.call_seekbar, R.id.notification_seekbar};
    private final int[] texts = {R.id.media_txt, R.id.ring_txt, R.id.alarm_txt, R.id.call_txt, R.id.notification_txt};

    /**
     * The dials are shown only while the phone volume setting is on, so every test here turns it
     * on first.
     */
    @Before
    public void phoneVolumeOn()
    {
        new Preferences(RuntimeEnvironment.getApplication()).setifphoneVolume(true);
    }

    @Test
    public void opensShowingTheDeviceAndEachStreamOnTheStreamsRange()
    {
        // This sets the same maximum, 9, for every stream, so each dial's maximum can be compared
        // with one number.
        shadowOf(audio_manager).setStreamMaxVolume(9);
        for (int i = 0; i < streams.length; i++)
        {
            // The streams get volumes 1 to 5 in array order, so each dial must show its own
            // stream's volume and not another's.
            audio_manager.setStreamVolume(streams[i], 1 + i, 0);
        }
        SettingsActivity activity = Host.openMainScreen();

        // The device_ip label is expected to hold Build.ID.
        assertEquals(Build.MODEL, text(activity, R.id.device_name));
        assertEquals(Build.ID, text(activity, R.id.device_ip));
        for (int i = 0; i < streams.length; i++)
        {
            CircularSeekBar dial = activity.findViewById(dials[i]);
            assertEquals(9, dial.getMax(), 0.001);
            assertEquals(1 + i, dial.getProgress(), 0.001);
            assertEquals(String.valueOf(1 + i), text(activity, texts[i]));
        }
    }

    @Test
    public void releasingADialSetsItsStreamAndTheNormalRingerMode()
    {
        SettingsActivity activity = Host.openMainScreen();
        for (int i = 0; i < streams.length; i++)
        {
            // The ringer mode is set to silent before each dial, so the check below proves that
            // the release itself switched it to normal.
            audio_manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            CircularSeekBar dial = activity.findViewById(dials[i]);
            // A touch on the ring's right side, a quarter of the way round from the top.
            touch(dial, MotionEvent.ACTION_DOWN);
            touch(dial, MotionEvent.ACTION_UP);

            // The progress is a float and the cast rounds it down.
            int volume = (int) dial.getProgress();
            // The expected value uses integer division, so a stream whose maximum is 15 must end
            // at 3, three quarters rounded down.
            assertEquals(audio_manager.getStreamMaxVolume(streams[i]) / 4, volume);
            assertEquals(volume, audio_manager.getStreamVolume(streams[i]));
            assertEquals(String.valueOf(volume), text(activity, texts[i]));
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio_manager.getRingerMode());
        }
    }

    /**
     * The shadow below makes every ringer mode change throw, as Android does for an app without
     * notification policy access.
     */
    @Test
    @Config(shadows = DoNotDisturbWithoutPolicyAccess.class)
    public void releasingADialSetsItsStreamWhenTheRingerModeIsRefused()
    {
        SettingsActivity activity = Host.openMainScreen();
        for (int i = 0; i < streams.length; i++)
        {
            CircularSeekBar dial = activity.findViewById(dials[i]);
            touch(dial, MotionEvent.ACTION_DOWN);
            touch(dial, MotionEvent.ACTION_UP);
            // The stream volume is still expected to change when the ringer mode call throws.
            assertEquals(audio_manager.getStreamMaxVolume(streams[i]) / 4, audio_manager.getStreamVolume(streams[i]));
        }
    }

    @Test
    public void menuOpensTheGeneralSettings()
    {
        SettingsActivity activity = Host.openMainScreen();
        activity.findViewById(R.id.menu_btn).performClick();
        Host.openNext(activity, GeneralSettingsActivity.class);
    }

    @Test
    public void addDeviceWithBluetoothOnOpensTheSelection()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsActivity activity = Host.openMainScreen();
        activity.findViewById(R.id.add_new_btn).performClick();
        Host.openNext(activity, SelectDeviceActivity.class);
    }

    /**
     * The first round refuses to turn Bluetooth on and must not open the selection. The second
     * round accepts and must open it.
     */
    @Test
    public void addDeviceWithBluetoothOffAsksForItAndGoesOnOnceItIsOn()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingsActivity activity = Host.openMainScreen();
        // askForBluetooth clears the started activities, so a later openNext sees only what the
        // result handling starts.
        ShadowActivity.IntentForResult request = askForBluetooth(activity);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(101, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result shows a toast and nothing else.
        assertEquals("Please Turn on Bluetooth.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        request = askForBluetooth(activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is turned on before the result is delivered, matching the state the user
        // would leave after accepting.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Host.openNext(activity, SelectDeviceActivity.class);
    }

    /**
     * This test covers the path where the screen turns Bluetooth on itself instead of sending the
     * enable request. From Android 12 that path first asks for BLUETOOTH_CONNECT.
     */
    @Test
    public void addDeviceWithBluetoothOffBeforeAndroid13TurnsItOnAskingForConnectFrom12()
    {
        BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth_adapter).setEnabled(false);
        SettingsActivity activity = Host.openMainScreen();
        // SDK_INT is changed only after the screen has opened, so only the click handling sees
        // Android 12. The change stays in place for the rest of this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        activity.findViewById(R.id.add_new_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);
        // While the permission is still pending, Bluetooth stays off.
        assertFalse(bluetooth_adapter.isEnabled());
        // Anything started before the grant is cleared, so openNext below checks only what follows
        // the grant.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(bluetooth_adapter.isEnabled());
        Host.openNext(activity, SelectDeviceActivity.class);

        // Before Android 12 there is no connect permission to ask for.
        shadowOf(bluetooth_adapter).setEnabled(false);
        // The permission is denied to show that before Android 12 the screen does not need it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        activity.findViewById(R.id.add_new_btn).performClick();
        assertTrue(bluetooth_adapter.isEnabled());
        Host.openNext(activity, SelectDeviceActivity.class);
    }

    /**
     * Taps the add button and takes the enable request it started, then clears the started
     * activities so that later checks begin from nothing.
     */
    private static ShadowActivity.IntentForResult askForBluetooth(Activity activity)
    {
        activity.findViewById(R.id.add_new_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return request;
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View dial, int action)
    {
        // Down and up share one time stamp, and the meta state is 0, so the dial sees a plain tap
        // at one point.
        long now = SystemClock.uptimeMillis();
        float radius = dial.getWidth() / 2f - 13;
        // The point is level with the dial's centre and a radius to its right, which places it on
        // the ring a quarter of the way round from the top.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, action, dial.getWidth() / 2f + radius, dial.getHeight() / 2f, 0));
    }

    /**
     * Android refuses a ringer mode change that would leave Do Not Disturb to an app without
     * notification policy access.
     */
    @Implements(AudioManager.class)
    public static class DoNotDisturbWithoutPolicyAccess extends ShadowAudioManager
    {
        @Implementation
        @Override
        protected void setRingerMode(int ringer_mode)
        {
            // Every call throws, which covers the change to normal that the screen attempts after
            // a dial is released.
            throw new SecurityException("Not allowed to change Do Not Disturb state");
        }
    }
}
