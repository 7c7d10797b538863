/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app folder.
 */
public class DriveFolder {

    DriveFolder() {
    }

    /**
     * On failure the buffer is empty.
     */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        Status status = AppFolder.check(client, null);
        List<Metadata> children = new ArrayList<>();
        if (status.isSuccess()) {
            try {
                children = AppFolder.list(client);
            } catch (IOException e) {
                status = AppFolder.INTERNAL_ERROR;
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(status, new MetadataBuffer(children)));
    }

    /**
     * Creates a file, with a new resource id, holding the bytes written to the contents.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents, ExecutionOptions options) {
        DriveId driveId = new DriveId(UUID.randomUUID().toString());
        Status status = AppFolder.check(client, null);
        if (status.isSuccess()) {
            status = AppFolder.write(client, driveId, contents.written(), changeSet);
        }
        if (status.isSuccess() && options != null && options.mNotifyOnCompletion) {
            AppFolder.notifyCompletion(client, driveId);
        }
        return new PendingResult<>(new DriveFileResult(status, status.isSuccess() ? new DriveFile(driveId) : null));
    }

    public static class DriveFileResult implements Result {

        private final Status mStatus;
        private final DriveFile mFile;

        DriveFileResult(Status status, DriveFile file) {
            mStatus = status;
            mFile = file;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public DriveFile getDriveFile() {
            return mFile;
        }
    }
}
