/*
 * Stand-in for Google Play services (Google Drive API), which is not served here and needs Play
 * services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.common;

/**
 * Outcome of connecting a GoogleApiClient.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
