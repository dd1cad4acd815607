package com.garnoro.bluetooth.volumnmanager.dp;

import android.app.Activity;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: runs the startup provider as Android would, then opens a
 * screen with the intent the app sent for it.
 */
final class Host
{
    static <A extends Activity> A open(Class<A> activity_class, Intent intent)
    {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.garnoro.bluetooth.volumnmanager.dp.androidx-startup");
        return Robolectric.buildActivity(activity_class, intent).setup().get();
    }

    static SettingsActivity openMainScreen()
    {
        return open(SettingsActivity.class, null);
    }

    /**
     * Opens the screen that the given one started last.
     */
    static <A extends Activity> A openNext(Activity from, Class<A> activity_class)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(activity_class.getName(), next.getComponent().getClassName());
        return open(activity_class, next);
    }
}
