/*
 * Stand-in for Google Play services (Google Drive API), which is not served here and needs Play
 * services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/**
 * An API a GoogleApiClient can be built with, such as Drive.API.
 */
public final class Api {
}
