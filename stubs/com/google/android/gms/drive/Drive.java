/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Drive API: what a GoogleApiClient is built with, and the calls.
 */
public final class Drive {

    public static final Api API = new Api();

    public static final Scope SCOPE_APPFOLDER = new Scope();

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
