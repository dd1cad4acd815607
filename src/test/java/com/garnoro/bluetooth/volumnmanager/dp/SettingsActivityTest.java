package com.garnoro.bluetooth.volumnmanager.dp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    private final AudioManager audio_manager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    private final int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_NOTIFICATION};
    private final int[] dials = {R.id.Media_seekbar, R.id.ring_seekbar, R.id.alarm_seekbar, R.id.call_seekbar, R.id.notification_seekbar};
    private final int[] texts = {R.id.media_txt, R.id.ring_txt, R.id.alarm_txt, R.id.call_txt, R.id.notification_txt};

    @Before
    public void phoneVolumeOn()
    {
        new Preferences(RuntimeEnvironment.getApplication()).setifphoneVolume(true);
    }

    @Test
    public void opensShowingTheDeviceAndEachStreamOnTheStreamsRange()
    {
        shadowOf(audio_manager).setStreamMaxVolume(9);
        for (int i = 0; i < streams.length; i++)
        {
            audio_manager.setStreamVolume(streams[i], 1 + i, 0);
        }
        SettingsActivity activity = Host.openMainScreen();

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
            audio_manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            CircularSeekBar dial = activity.findViewById(dials[i]);
            // A touch on the ring's right side, a quarter of the way round from the top.
            touch(dial, MotionEvent.ACTION_DOWN);
            touch(dial, MotionEvent.ACTION_UP);

            int volume = (int) dial.getProgress();
            assertEquals(audio_manager.getStreamMaxVolume(streams[i]) / 4, volume);
            assertEquals(volume, audio_manager.getStreamVolume(streams[i]));
            assertEquals(String.valueOf(volume), text(activity, texts[i]));
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio_manager.getRingerMode());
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

    @Test
    public void addDeviceWithBluetoothOffAsksForItAndGoesOnOnceItIsOn()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingsActivity activity = Host.openMainScreen();
        ShadowActivity.IntentForResult request = askForBluetooth(activity);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(101, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please Turn on Bluetooth.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        request = askForBluetooth(activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Host.openNext(activity, SelectDeviceActivity.class);
    }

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
        long now = SystemClock.uptimeMillis();
        float radius = dial.getWidth() / 2f - 13;
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, action, dial.getWidth() / 2f + radius, dial.getHeight() / 2f, 0));
    }
}
