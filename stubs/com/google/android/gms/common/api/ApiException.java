/*
 * Replacement for Google Play services (the Play services app is not here): only the members that
 * this app calls, handing on to Android's own LocationManager, which does the real work.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare status code, where the Play services ApiException is built from a Status
     * object; the message here holds only the code.
     */
    public ApiException(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
