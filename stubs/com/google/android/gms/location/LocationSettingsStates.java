/*
 * Replacement for Google Play services (the Play services app is not here): only the members that
 * this app calls, handing on to Android's own LocationManager, which does the real work.
 */
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    private LocationSettingsStates() {
    }

    /** The app discards what this returns, so it carries nothing from the intent. */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return new LocationSettingsStates();
    }
}
