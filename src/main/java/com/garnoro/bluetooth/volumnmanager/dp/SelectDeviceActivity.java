/*
 * Lists the phone's paired Bluetooth devices and saves the one the user taps. onCreate sets up the
 * list and its tap handler. On Android 12 and later it first asks for BLUETOOTH_CONNECT, and fills
 * the list only once the permission is granted, either at once or in onRequestPermissionsResult.
 * ShowPairedDevices fills paired_devices and the displayed names in the same order, so a tapped
 * position maps to the device at that index. A tap writes to SettingsActivity's shared database,
 * refreshes the main screen's list and closes this screen.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Lists the paired devices by name; choosing one saves it and returns to the main screen.
 */
public class SelectDeviceActivity extends AppCompatActivity
{
    /**
     * This is the request code that onRequestPermissionsResult checks for. It differs from the 101
     * that SettingsActivityTest expects for the Bluetooth enable request.
     */
    private static final int request_bluetooth_connect = 102;

    ListView device_list;
    /**
     * Its index order matches the names shown in device_list, which the tap handler relies on.
     */
    final ArrayList<BluetoothDevice> paired_devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(SelectDeviceActivity.this);

        device_list = new ListView(this);
        setContentView(device_list);
        device_list.setOnItemClickListener((parent, view, position, id) ->
        {
            // If the permission is never granted the list has no adapter and no rows, so this
            // handler cannot run.
            BluetoothDevice device = paired_devices.get(position);
            // SelectDeviceActivityTest checks that the saved device then appears first in the main
            // screen's list.
            SettingsActivity.db.insertData(device.getName(), device.getAddress());
            SettingsActivity.SetAdapter(SelectDeviceActivity.this);
            finish();
            // Called after finish() so that the fade transition applies to this screen's closing.
            AppConstants.overridePendingTransitionExit(SelectDeviceActivity.this);
        });

        // From Android 12 the paired devices can be read only with BLUETOOTH_CONNECT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request_bluetooth_connect);
        }
        else
        {
            ShowPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request leaves the list empty, since it has no adapter.
        if (requestCode == request_bluetooth_connect && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            ShowPairedDevices();
        }
    }

    private void ShowPairedDevices()
    {
        // Clearing first means a second call replaces the list instead of adding duplicates.
        paired_devices.clear();
        // getBondedDevices returns a Set, so the order of the rows follows that set's iteration
        // order and not the order of pairing.
        paired_devices.addAll(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        ArrayList<String> device_names = new ArrayList<>();
        for (BluetoothDevice device : paired_devices)
        {
            device_names.add(device.getName());
        }
        device_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, device_names));
    }
}
