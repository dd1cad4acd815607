package com.garnoro.bluetooth.volumnmanager.dp;

/**
 * One saved device: the row id the table gave it and the paired device's name and address.
 */
public class CustomListClass
{
    public final int row_id;
    public final String device_name;
    public final String device_address;

    public CustomListClass(int row_id, String device_name, String device_address)
    {
        this.row_id = row_id;
        this.device_name = device_name;
        this.device_address = device_address;
    }
}
