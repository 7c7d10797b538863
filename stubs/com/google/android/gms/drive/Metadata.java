/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

/**
 * Metadata of a file in the app folder.
 */
public class Metadata {

    private final DriveId mDriveId;
    private final String mDescription;

    Metadata(DriveId driveId, String description) {
        mDriveId = driveId;
        mDescription = description;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    public String getDescription() {
        return mDescription;
    }
}
