/*
 * Robolectric tests of SplashActivity, the launcher screen: it shows promo tiles while an ad
 * loads, reveals its start button when the ad is ready or after ten ticks, and then starts
 * MainActivity, at once when the app is owned or offline. Tests set adsReady, tickCount and view
 * visibility directly to reach each case.
 */
package com.simple.altitude.meter.altimeter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsPromoThenStartsMainThroughTheReadyAd() {
        assertEquals("remove_ads", App.productId);
        // create() alone leaves start and resume unrun, so the promo view shows and the start
        // button is hidden.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_view).getVisibility());
        assertEquals(View.GONE, splash.startButton.getVisibility());

        // Once resumed and idled, the ad counts as ready: the start button shows and the ad layout
        // hides.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        assertEquals(View.GONE, splash.adsLayout.getVisibility());

        // Start goes through the ad step, so MainActivity starts only after idling, and the splash
        // finishes.
        splash.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), MainActivityTest.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // After the splash is destroyed, a new home screen's start still opens AltActivity exactly
        // once; the null shows the splash left no extra start behind.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup().get().startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AltActivity.class.getName(), MainActivityTest.nextStartedClass());
        assertNull(MainActivityTest.nextStarted());
    }

    @Test
    public void startButtonShowsAfterTenTicksWhenNoAdIsReady() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // These fields are reset by hand to imitate an ad that never loaded, with one tick already
        // counted.
        splash.adsReady = false;
        splash.startButton.setVisibility(View.GONE);
        splash.adsLayout.setVisibility(View.VISIBLE);
        splash.tickCount = 1;

        // Four seconds is not enough; by fourteen the count has reached ten and stopped there, and
        // the start button replaces the ad layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, splash.startButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, splash.tickCount);
        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        assertEquals(View.GONE, splash.adsLayout.getVisibility());
    }

    @Test
    public void startOpensMainAtOnceWhenOwnedOrOffline() {
        App.isPurchased = true;
        // When owned, start is visible right after create and opens MainActivity without idling.
        SplashActivity owned = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(View.VISIBLE, owned.startButton.getVisibility());
        owned.startButton.performClick();
        assertEquals(MainActivity.class.getName(), MainActivityTest.nextStarted().getComponent().getClassName());

        App.isPurchased = false;
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash count as offline, so the ad layout is hidden and
        // start works at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(View.VISIBLE, offline.startButton.getVisibility());
        assertEquals(View.GONE, offline.adsLayout.getVisibility());
        offline.startButton.performClick();
        assertEquals(MainActivity.class.getName(), MainActivityTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void promoTilesOpenTheirStorePages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // adView4 opens its store page; adView1 is expected as a plain ACTION_VIEW on an https
        // store link.
        splash.findViewById(R.id.adView4).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.za.speedo.meter.speed.detector",
                MainActivityTest.nextStarted().getDataString());
        splash.findViewById(R.id.adView1).performClick();
        Intent fallback = MainActivityTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.za.photoframe.photocollage.photoeditorapp",
                fallback.getDataString());
    }
}
