/*
 * Replacement for Google Play services (the Play services app is not here): only the members that
 * this app calls, handing on to Android's own LocationManager, which does the real work.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS fixes at the request's interval and displacement; a null looper means the main one. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, location -> callback.onLocationResult(new LocationResult(location)),
                looper != null ? looper : Looper.getMainLooper());
    }
}
