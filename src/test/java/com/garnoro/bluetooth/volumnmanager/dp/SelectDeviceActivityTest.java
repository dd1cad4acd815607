/*
 * Checks the path from the main screen's add button through SelectDeviceActivity to the saved
 * list. Before each test the Bluetooth adapter is on and holds two bonded devices. choose opens
 * the selection and taps a row, and savedRows reads the names back from the main screen's
 * RecyclerView.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest
{
    private final BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void twoPairedDevices()
    {
        // The adapter is switched on so that the main screen's add button goes straight to the
        // selection instead of asking to turn Bluetooth on.
        shadowOf(bluetooth_adapter).setEnabled(true);
        BluetoothDevice headset = bluetooth_adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice speaker = bluetooth_adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        shadowOf(speaker).setName("Speaker");
        // A HashSet gives no fixed order, so the tests read the name each row shows instead of
        // assuming which device comes first.
        shadowOf(bluetooth_adapter).setBondedDevices(new HashSet<>(Arrays.asList(headset, speaker)));
    }

    @Test
    public void choosingAPairedDeviceSavesItAtTheTopOfTheMainScreensList()
    {
        // With the permission granted beforehand, the selection lists the devices at once without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        SettingsActivity main_screen = Host.openMainScreen();

        String first = choose(main_screen, 0);
        assertArrayEquals(new String[]{first}, savedRows(main_screen));
        String second = choose(main_screen, 1);
        // Even though getAllData returns the oldest row first, the main screen is expected to show
        // the newest saved device at the top, so the second pick comes before the first.
        assertArrayEquals(new String[]{second, first}, savedRows(main_screen));
        // Comparing as sets shows that the two picks were the two different devices, whatever the
        // list order was.
        assertEquals(new HashSet<>(Arrays.asList("Headset", "Speaker")), new HashSet<>(Arrays.asList(first, second)));
    }

    @Test
    public void withoutTheConnectPermissionItAsksAndListsOnceGranted()
    {
        SettingsActivity main_screen = Host.openMainScreen();
        main_screen.findViewById(R.id.add_new_btn).performClick();
        SelectDeviceActivity select = Host.openNext(main_screen, SelectDeviceActivity.class);
        // Without the permission the screen asks for it and shows no list yet.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, shadowOf(select).getLastRequestedPermission().requestedPermissions);
        assertNull(select.device_list.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The request code is taken from the recorded request, so it matches the one the screen
        // checks.
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Both bonded devices are listed once the grant arrives.
        assertEquals(2, select.device_list.getAdapter().getCount());
    }

    /**
     * Opens the selection from the main screen, taps the given row and returns the name it showed.
     */
    private static String choose(SettingsActivity main_screen, int position)
    {
        main_screen.findViewById(R.id.add_new_btn).performClick();
        SelectDeviceActivity select = Host.openNext(main_screen, SelectDeviceActivity.class);
        assertEquals(2, select.device_list.getAdapter().getCount());
        // The ArrayAdapter's items are the displayed names, so this is the name of the device that
        // is about to be saved.
        String name = (String) select.device_list.getAdapter().getItem(position);
        shadowOf(select.device_list).performItemClick(position);
        assertTrue(select.isFinishing());
        return name;
    }

    private static String[] savedRows(SettingsActivity main_screen)
    {
        RecyclerView recycler = main_screen.findViewById(R.id.Custom_table_recycler);
        // Running the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = new String[recycler.getChildCount()];
        for (int i = 0; i < names.length; i++)
        {
            // This reads only the rows that have been laid out as child views, which covers every
            // row for the few rows these tests save.
            names[i] = ((TextView) recycler.getChildAt(i).findViewById(R.id.row_device_name)).getText().toString();
        }
        return names;
    }
}
