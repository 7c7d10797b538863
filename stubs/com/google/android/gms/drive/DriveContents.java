/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The contents of a file, opened for reading or writing.
 */
public class DriveContents {

    private final DriveId mDriveId;
    private final int mMode;
    private final byte[] mBytes;
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();

    /**
     * driveId is null for the contents of a file still to be created; bytes are what a reader
     * gets.
     */
    DriveContents(DriveId driveId, int mode, byte[] bytes) {
        mDriveId = driveId;
        mMode = mode;
        mBytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(mBytes);
    }

    public OutputStream getOutputStream() {
        return mOutput;
    }

    byte[] written() {
        return mOutput.toByteArray();
    }

    /**
     * Drops what was written; the file stays as it is.
     */
    public void discard(GoogleApiClient client) {
        mOutput.reset();
    }

    /**
     * Replaces the file's bytes with those written and sets the fields the change set (or null)
     * sets. Contents opened for reading, or of a file still to be created, cannot be committed.
     */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        Status status = mDriveId == null || mMode == DriveFile.MODE_READ_ONLY
                ? AppFolder.DEVELOPER_ERROR : AppFolder.check(client, mDriveId);
        if (status.isSuccess()) {
            status = AppFolder.write(client, mDriveId, written(), changeSet);
        }
        return new PendingResult<>(status);
    }
}
