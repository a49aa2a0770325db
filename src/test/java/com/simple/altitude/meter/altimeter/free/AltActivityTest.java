/*
 * Robolectric tests that drive AltActivity with fake pressure-sensor events, simulated GPS fixes
 * and hand-delivered permission and settings results, then read its TextViews to check the
 * formatted altitude, pressure and source label. Whether the activity reads the sensor or GPS is
 * settled when it is set up, so withPressureSensor registers the sensor before building it, and
 * tests without one go down the permission and location path. A unit stored through AppUtils only
 * shows on the next reading, so each unit change is followed by read.
 */
package com.simple.altitude.meter.altimeter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AltActivityTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    private static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    static AltActivity withPressureSensor() {
        // The shadow SensorManager starts with no pressure sensor; adding one here, before setup()
        // runs the activity's lifecycle, makes the activity take the sensor path and lets read
        // find the sensor.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        return Robolectric.buildActivity(AltActivity.class).setup().get();
    }

    /** Eleven readings, so that the sensor reports one; then lets a needle swing end. */
    static void read(float millibars) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_PRESSURE);
        // One event carrying a single value, the pressure in millibars, is built once and sent to
        // every registered listener eleven times.
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[]{millibars}).build();
        for (int i = 0; i < 11; i++) {
            shadowOf(sensors()).sendSensorEventToListeners(event);
        }
        // idleFor moves the main-looper clock forward and runs every task and animation frame due
        // in those six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sensorReadingShowsAltitudeInMetresAndPressureInMillibars() {
        AltActivity alt = withPressureSensor();
        read(900f);
        assertEquals("Source: Sensor", text(alt, R.id.altitude_activity_sourceTextView));
        // With the default metre unit, 900 mb shows as 988.6 m and the pressure as 900.0 mb, each
        // with one decimal and a unit suffix.
        assertEquals("988.6 m", text(alt, R.id.altitude_activity_altitudeTextView));
        assertEquals("900.0 mb", text(alt, R.id.altitude_activity_pressureTextView));
        // getAnimation is non-null only if the activity set an animation on the needle.
        assertNotNull(alt.altitudeNeedle.getAnimation());
        assertFalse(text(alt, R.id.tv_title).isEmpty());
        // The same 900 mb is read again because the stored unit only takes effect when the next
        // reading is formatted.
        AppUtils.setAltitudeUnit(alt, "feet");
        read(900f);
        assertEquals("3243.6 ft", text(alt, R.id.altitude_activity_altitudeTextView));
    }

    @Test
    public void otherPressureUnitsConvertTheReading() {
        AltActivity alt = withPressureSensor();
        // Each pair is a stored unit name and the text expected for 900 mb; torr takes the suffix
        // t, and bar and atm both round to 0.9.
        String[][] units = {{"bar", "0.9 bar"}, {"torr", "675.1 t"}, {"atm", "0.9 atm"}};
        for (String[] unit : units) {
            AppUtils.setPressureUnit(alt, unit[0]);
            read(900f);
            assertEquals(unit[1], text(alt, R.id.altitude_activity_pressureTextView));
        }
    }

    @Test
    public void readingOutsideTheRangeShowsZero() {
        AltActivity alt = withPressureSensor();
        // A valid reading comes first, so the zeros below cannot be the empty text of a screen
        // that never had a reading.
        read(900f);
        read(650f);
        // 650 mb is rejected, and both views then show 0.0 with no unit suffix.
        assertEquals("0.0", text(alt, R.id.altitude_activity_altitudeTextView));
        assertEquals("0.0", text(alt, R.id.altitude_activity_pressureTextView));
    }

    @Test
    public void withoutASensorGpsFixesGiveTheAltitude() {
        // No sensor is added, so setup asks for location permission with request code 1.
        AltActivity alt = Robolectric.buildActivity(AltActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(alt).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Robolectric does not answer permission requests, so the grant is recorded first and the
        // callback is then called by hand; a permission check inside the callback sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS on, the activity requests updates directly instead of opening location
        // settings.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        alt.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        AppUtils.setAltitudeUnit(alt, "feet");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(100);
        // 100 m in feet shows as 328.1 ft once the looper delivers the fix.
        shadowOf(locations()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Source: GPS", text(alt, R.id.altitude_activity_sourceTextView));
        assertEquals("328.1 ft", text(alt, R.id.altitude_activity_altitudeTextView));
        // GPS gives no pressure, so the pressure row is hidden.
        assertEquals(View.GONE, alt.pressureLayout.getVisibility());
    }

    @Test
    public void gpsFixesStopWhilePausedAndComeBackOnResume() {
        // Permissions are granted before setup, so no request is made and updates start during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<AltActivity> controller = Robolectric.buildActivity(AltActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // While paused no fix reaches the screen, so the altitude view keeps its empty starting
        // text.
        controller.pause();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(100);
        shadowOf(locations()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(controller.get(), R.id.altitude_activity_altitudeTextView));

        // Resuming registers updates again; the reused Location with a new altitude shows 200.0 m
        // in the default metre unit.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        fix.setAltitude(200);
        shadowOf(locations()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200.0 m", text(controller.get(), R.id.altitude_activity_altitudeTextView));
    }

    @Test
    public void refusedPermissionToasts() {
        AltActivity alt = Robolectric.buildActivity(AltActivity.class).setup().get();
        alt.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffOpensLocationSettingsAndTheAnswerDecides() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is granted but GPS is off, so setup opens the location settings screen for a
        // result with request code 99.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AltActivity alt = Robolectric.buildActivity(AltActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(alt).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(99, settings.requestCode);

        // A cancelled answer only toasts.
        shadowOf(alt).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Enable Location", ShadowToast.getTextOfLatestToast());

        // GPS is enabled before the OK result, so the activity finds the provider on when it
        // starts updates again.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(alt).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(250);
        shadowOf(locations()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("250.0 m", text(alt, R.id.altitude_activity_altitudeTextView));
    }

    @Test
    public void goMovesTheAltitudeNeedleToTheEnteredNumber() {
        AltActivity alt = withPressureSensor();
        // Go stores the typed number exactly as prevAltitude and swings the needle to it.
        alt.inputField.setText("300");
        MainActivityTest.clickText(alt, "Go");
        assertEquals(300.0, alt.prevAltitude, 0.0);
        assertNotNull(alt.altitudeNeedle.getAnimation());
    }

    @Test
    public void refreshShowsThePressedBackgroundForHalfASecond() {
        AltActivity alt = withPressureSensor();
        // The click swaps the background to pink_round at once; a task due within 500 ms of looper
        // time puts button_backgroun_round back.
        View refresh = MainActivityTest.clickText(alt, "Refresh");
        assertEquals(R.drawable.pink_round, shadowOf(refresh.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.button_backgroun_round, shadowOf(refresh.getBackground()).getCreatedFromResId());
    }
}
