package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the FastSave library, which no registry here serves: the members the app calls,
 * kept in SharedPreferences.
 */
public class FastSave
{
    private static FastSave fast_save;

    private final SharedPreferences shared_preferences;

    private FastSave(Context context)
    {
        shared_preferences = context.getSharedPreferences("fast_save", Context.MODE_PRIVATE);
    }

    public static void init(Context context)
    {
        fast_save = new FastSave(context);
    }

    public static FastSave getInstance()
    {
        return fast_save;
    }

    public void saveBoolean(String key, boolean value)
    {
        shared_preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean default_value)
    {
        return shared_preferences.getBoolean(key, default_value);
    }
}
