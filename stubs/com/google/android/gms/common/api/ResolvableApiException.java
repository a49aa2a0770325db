/*
 * Replacement for Google Play services (the Play services app is not here): only the members that
 * this app calls, handing on to Android's own LocationManager, which does the real work.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;

/** A failure that the user can resolve on the screen that its resolution opens. */
public class ResolvableApiException extends ApiException {
    private final Intent resolution;

    public ResolvableApiException(int statusCode, Intent resolution) {
        super(statusCode);
        this.resolution = resolution;
    }

    /**
     * Starts the resolution Intent with startActivityForResult and throws nothing, where the Play
     * services class sends a PendingIntent's IntentSender and can throw
     * IntentSender.SendIntentException.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
