/*
 * Stores the five on/off settings of the general settings screen in the private "settings"
 * SharedPreferences, one boolean per key. Each pair of public methods reads or writes one key
 * through get and set, so a value written on one screen is seen by any Preferences created later
 * for the same context.
 */
package com.garnoro.bluetooth.volumnmanager.dp.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The on/off settings of the general settings screen; each is off until set.
 */
public class Preferences
{
    private final SharedPreferences shared_preferences;

    public Preferences(Context context)
    {
        shared_preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private boolean get(String key)
    {
        // A key that was never written reads as false.
        return shared_preferences.getBoolean(key, false);
    }

    private void set(String key, boolean value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after it already sees the new value.
        shared_preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getiflaunchapp()
    {
        return get("launch_app");
    }

    public void setiflaunchapp(boolean value)
    {
        set("launch_app", value);
    }

    public boolean getifphoneVolume()
    {
        return get("phone_volume");
    }

    public void setifphoneVolume(boolean value)
    {
        set("phone_volume", value);
    }

    public boolean getifaskDialog()
    {
        return get("ask_dialog");
    }

    public void setifaskDialog(boolean value)
    {
        set("ask_dialog", value);
    }

    public boolean getifautoSave()
    {
        return get("auto_save");
    }

    public void setifautoSave(boolean value)
    {
        set("auto_save", value);
    }

    public boolean getifdelay()
    {
        return get("delay");
    }

    public void setifdelay(boolean value)
    {
        set("delay", value);
    }
}
