/*
 * Checks the launcher screen. With both location permissions granted, setup switches Bluetooth on,
 * and LoginActivity is started only after one second of main-looper time, with the intro finishing
 * itself. With fine location denied, the intro finishes during setup and still starts nothing
 * after two seconds.
 */
package com.selranix.orangeaidhearingaid.intro;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.selranix.orangeaidhearingaid.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void grantedPermissionsSwitchBluetoothOnAndOpenLoginAfterOneSecond() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Bluetooth starts off so the next assertion shows the intro turned it on.
        BluetoothAdapter.getDefaultAdapter().disable();

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Nothing has started yet because the move to login waits on the main looper.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the looper clock by one second is enough for the delayed start to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void deniedLocationPermissionFinishesTheIntro() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(intro.isFinishing());
        // Two seconds is past the one-second delay of the granted case, so a pending start would
        // have shown up by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
