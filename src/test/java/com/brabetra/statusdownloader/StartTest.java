/*
 * Launches the splash screen under Robolectric and checks when and how it hands over to
 * MainActivityNew, both with and without an ad filled. It also saves PNG snapshots of the splash
 * and home windows. The save helper renders any view into a bitmap and writes it under
 * target/screens. The tests move time forward by idling the main looper for set durations, and
 * MobileAds.fillForTests switches the ad SDK from no fill to fill.
 */
package com.brabetra.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brabetra.statusdownloader.newActivities.MainActivityNew;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1, and the README's start command: the launcher's way in, a PNG of each screen under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap. With the w360dp-h640dp-xhdpi
     * qualifiers a decor view is 720 by 1280 pixels, which is 360 and 640 dp times the xhdpi
     * factor of 2. Bitmap.createBitmap throws if the view has zero width or height, so the view
     * must already be laid out.
     */
    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    @Test
    public void splashRunsOutIntoTheHomeScreenWithNoAdFilled() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        save(splash.get().getWindow().getDecorView(), "splash.png");
        // Back during the splash must not end it: one second before SPLASH_TIME the activity is
        // still running and no screen has been started.
        splash.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME - 1000));
        assertFalse(splash.get().isFinishing());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        // This last second crosses SPLASH_TIME, so the handover to MainActivityNew and the finish
        // must both have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Builds the home screen from the very intent the splash sent, so any extras it carries
        // reach the home screen.
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(home.getWindow().getDecorView(), "home.png");
    }

    @Test
    public void adsThatLoadedShowAtTheFirstTickThenTheHomeScreenOpens() {
        MobileAds.fillForTests = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a fill, the handover must already happen within the first second of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsThatCannotShowWhileTheSplashIsAwayStillLeadHome() {
        MobileAds.fillForTests = true;
        // The splash is paused and stopped before the ad can show, so the path where the ad cannot
        // display must still lead to the home screen.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivityNew.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
