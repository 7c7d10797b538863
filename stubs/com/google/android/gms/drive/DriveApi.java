/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The Drive calls, on the app folder (see AppFolder).
 */
public class DriveApi {

    DriveApi() {
    }

    /**
     * Empty contents for a file still to be created with DriveFolder.createFile.
     */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        Status status = AppFolder.check(client, null);
        return new PendingResult<>(new DriveContentsResult(status, status.isSuccess()
                ? new DriveContents(null, DriveFile.MODE_WRITE_ONLY, new byte[0]) : null));
    }

    /**
     * Fails when no file of the app folder has that resource id.
     */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        DriveId driveId = new DriveId(resourceId);
        Status status = AppFolder.check(client, driveId);
        return new PendingResult<>(new DriveIdResult(status, status.isSuccess() ? driveId : null));
    }

    public DriveFile getFile(GoogleApiClient client, DriveId driveId) {
        return new DriveFile(driveId);
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return new DriveFolder();
    }

    /**
     * The folder is never cached here, so a sync only needs the connection.
     */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<>(AppFolder.check(client, null));
    }

    public static class DriveContentsResult implements Result {

        private final Status mStatus;
        private final DriveContents mContents;

        DriveContentsResult(Status status, DriveContents contents) {
            mStatus = status;
            mContents = contents;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public DriveContents getDriveContents() {
            return mContents;
        }
    }

    public static class DriveIdResult implements Result {

        private final Status mStatus;
        private final DriveId mDriveId;

        DriveIdResult(Status status, DriveId driveId) {
            mStatus = status;
            mDriveId = driveId;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public DriveId getDriveId() {
            return mDriveId;
        }
    }

    public static class MetadataBufferResult implements Result {

        private final Status mStatus;
        private final MetadataBuffer mBuffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            mStatus = status;
            mBuffer = buffer;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public MetadataBuffer getMetadataBuffer() {
            return mBuffer;
        }
    }
}
