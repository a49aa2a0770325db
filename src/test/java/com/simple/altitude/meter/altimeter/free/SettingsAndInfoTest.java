/*
 * Robolectric tests of SetngActivity storing unit choices through AppUtils and checking the
 * matching radio buttons on the next visit, of the round trip from AltActivity's Settings button
 * to a new reading, and of InformActivity hiding its banner when the app is owned. Preferences
 * persist within a test, so each newly built SetngActivity reflects the last choice.
 */
package com.simple.altitude.meter.altimeter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest {

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void chosenUnitsAreStoredAndShownOnTheNextReading() {
        AltActivity alt = AltActivityTest.withPressureSensor();
        MainActivityTest.clickText(alt, "Settings");
        // Settings starts SetngActivity for a result with request code 56; Robolectric does not
        // launch it, so it is built below from that same intent.
        ShadowActivity.IntentForResult request = shadowOf(alt).getNextStartedActivityForResult();
        assertEquals(56, request.requestCode);

        SetngActivity settings = Robolectric.buildActivity(SetngActivity.class, request.intent).setup().get();
        // With nothing stored, metre and millibar are checked.
        assertTrue(checked(settings, R.id.setttings_activity_meterRadioBtn));
        assertTrue(checked(settings, R.id.setttings_activity_mbarRadioBtn));
        assertFalse(AltActivityTest.text(settings, R.id.tv_title).isEmpty());
        settings.findViewById(R.id.setttings_activity_feetRadioBtn).performClick();
        settings.findViewById(R.id.setttings_activity_psiRadioBtn).performClick();
        // Each click stores its unit at once, before the screen is left.
        assertEquals("feet", AppUtils.getAltitudeUnit(settings));
        assertEquals("psi", AppUtils.getPressureUnit(settings));
        // Back sets RESULT_OK and finishes.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The result is delivered by hand; the next 900 mb reading then shows feet and 13.1 psi.
        shadowOf(alt).receiveResult(request.intent, Activity.RESULT_OK, null);
        AltActivityTest.read(900f);
        assertEquals("3243.6 ft", AltActivityTest.text(alt, R.id.altitude_activity_altitudeTextView));
        assertEquals("13.1 psi", AltActivityTest.text(alt, R.id.altitude_activity_pressureTextView));
    }

    @Test
    public void eachChosenUnitIsStoredAndCheckedOnTheNextVisit() {
        String[] altitudes = {"feet", "meter"};
        int[] altitudeIds = {R.id.setttings_activity_feetRadioBtn, R.id.setttings_activity_meterRadioBtn};
        String[] pressures = {"bar", "psi", "torr", "atm", "mbar"};
        int[] pressureIds = {R.id.setttings_activity_barRadioBtn, R.id.setttings_activity_psiRadioBtn,
                R.id.setttings_activity_torrRadioBtn, R.id.setttings_activity_atmRadioBtn,
                R.id.setttings_activity_mbarRadioBtn};
        // Altitude units alternate with i % 2 while each pressure unit gets one pass, so pass 2
        // stores feet and torr; a second fresh activity then checks both buttons.
        for (int i = 0; i < pressures.length; i++) {
            SetngActivity settings = Robolectric.buildActivity(SetngActivity.class).setup().get();
            settings.findViewById(altitudeIds[i % 2]).performClick();
            settings.findViewById(pressureIds[i]).performClick();
            assertEquals(altitudes[i % 2], AppUtils.getAltitudeUnit(settings));
            assertEquals(pressures[i], AppUtils.getPressureUnit(settings));

            SetngActivity next = Robolectric.buildActivity(SetngActivity.class).setup().get();
            assertTrue(checked(next, altitudeIds[i % 2]));
            assertTrue(checked(next, pressureIds[i]));
        }
    }

    @Test
    public void infoScreenShowsTheBannerUnlessOwned() {
        InformActivity info = Robolectric.buildActivity(InformActivity.class).setup().get();
        assertEquals(View.VISIBLE, info.adBanner.getVisibility());
        assertFalse(AltActivityTest.text(info, R.id.tv_title).isEmpty());

        // The flag is set before the second build, so that instance is created as owned.
        App.isPurchased = true;
        InformActivity owned = Robolectric.buildActivity(InformActivity.class).setup().get();
        assertEquals(View.GONE, owned.adBanner.getVisibility());
    }
}
