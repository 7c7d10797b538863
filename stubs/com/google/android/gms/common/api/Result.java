/*
 * Stand-in for Google Play services (Google Drive API), which is not served here and needs Play
 * services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/**
 * The result of a call, with its status.
 */
public interface Result {

    Status getStatus();
}
