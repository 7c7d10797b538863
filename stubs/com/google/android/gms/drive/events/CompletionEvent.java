/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

/**
 * Tells the app's DriveEventService that a change it asked to be notified of has finished.
 */
public class CompletionEvent {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_CONFLICT = 2;

    private final DriveId mDriveId;
    private final int mStatus;

    CompletionEvent(DriveId driveId, int status) {
        mDriveId = driveId;
        mStatus = status;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Marks the event handled. The event holds nothing that needs freeing here.
     */
    public void dismiss() {
    }
}
