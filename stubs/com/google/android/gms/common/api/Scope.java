/*
 * Stand-in for Google Play services (Google Drive API), which is not served here and needs Play
 * services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/**
 * An OAuth scope asked for by a GoogleApiClient, such as Drive.SCOPE_APPFOLDER.
 */
public final class Scope {
}
