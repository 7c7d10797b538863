/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * A file of the app folder.
 */
public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    /**
     * Told of a download's progress; files here need no download.
     */
    public interface DownloadProgressListener {
    }

    private final DriveId mDriveId;

    DriveFile(DriveId driveId) {
        mDriveId = driveId;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    /**
     * Contents to read the file's bytes (MODE_READ_ONLY) or to replace them on commit
     * (MODE_WRITE_ONLY).
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                           DownloadProgressListener listener) {
        Status status = AppFolder.check(client, mDriveId);
        DriveContents contents = null;
        if (status.isSuccess()) {
            try {
                contents = new DriveContents(mDriveId, mode,
                        mode == MODE_READ_ONLY ? AppFolder.read(client, mDriveId) : new byte[0]);
            } catch (IOException e) {
                status = AppFolder.INTERNAL_ERROR;
            }
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(status, contents));
    }

    /**
     * Sets the fields the change set sets. (Play services gives a MetadataResult here; the app
     * does not read it.)
     */
    public PendingResult<Status> updateMetadata(GoogleApiClient client, MetadataChangeSet changeSet) {
        Status status = AppFolder.check(client, mDriveId);
        if (status.isSuccess()) {
            status = AppFolder.write(client, mDriveId, null, changeSet);
        }
        return new PendingResult<>(status);
    }
}
