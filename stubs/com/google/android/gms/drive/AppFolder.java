/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The app folder of Drive, kept as a folder on this machine: the one named by the system property
 * "gms.drive.folder", else "drive_appfolder" beside the app's files dir. The file with resource id
 * ID is ID.data (its bytes) and ID.properties (title, mime type, description).
 */
final class AppFolder {

    static final String TITLE = "title";
    static final String MIME_TYPE = "mimeType";
    static final String DESCRIPTION = "description";

    // Status codes of Play services
    static final Status SUCCESS = new Status(0);
    static final Status INTERNAL_ERROR = new Status(8);
    static final Status DEVELOPER_ERROR = new Status(10);
    static final Status API_NOT_CONNECTED = new Status(17);
    static final Status RESOURCE_NOT_AVAILABLE = new Status(1502);

    private static final String DATA = ".data";
    private static final String PROPERTIES = ".properties";

    private AppFolder() {
    }

    /**
     * Success when the client is connected with the Drive API and the file, unless null, exists.
     */
    static Status check(GoogleApiClient client, DriveId driveId) {
        if (!client.hasConnectedApi(Drive.API)) {
            return API_NOT_CONNECTED;
        }
        if (driveId != null && !file(client, driveId, PROPERTIES).isFile()) {
            return RESOURCE_NOT_AVAILABLE;
        }
        return SUCCESS;
    }

    private static File dir(GoogleApiClient client) {
        String path = System.getProperty("gms.drive.folder");
        File dir = path != null ? new File(path)
                : new File(client.getContext().getFilesDir().getParentFile(), "drive_appfolder");
        dir.mkdirs();
        return dir;
    }

    private static File file(GoogleApiClient client, DriveId driveId, String suffix) {
        return new File(dir(client), driveId.getResourceId() + suffix);
    }

    static byte[] read(GoogleApiClient client, DriveId driveId) throws IOException {
        File file = file(client, driveId, DATA);
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * Writes the file's bytes, unless null, and the fields the change set sets.
     */
    static Status write(GoogleApiClient client, DriveId driveId, byte[] bytes, MetadataChangeSet changes) {
        try {
            if (bytes != null) {
                FileOutputStream out = new FileOutputStream(file(client, driveId, DATA));
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            Properties metadata = metadata(client, driveId);
            if (changes != null) {
                metadata.putAll(changes.mFields);
            }
            FileOutputStream out = new FileOutputStream(file(client, driveId, PROPERTIES));
            try {
                metadata.store(out, null);
            } finally {
                out.close();
            }
            return SUCCESS;
        } catch (IOException e) {
            return INTERNAL_ERROR;
        }
    }

    private static Properties metadata(GoogleApiClient client, DriveId driveId) throws IOException {
        Properties metadata = new Properties();
        File file = file(client, driveId, PROPERTIES);
        if (file.isFile()) {
            FileInputStream in = new FileInputStream(file);
            try {
                metadata.load(in);
            } finally {
                in.close();
            }
        }
        return metadata;
    }

    /**
     * Metadata of the files in the folder, in resource id order.
     */
    static List<Metadata> list(GoogleApiClient client) throws IOException {
        String[] names = dir(client).list();
        if (names == null) {
            throw new IOException("The app folder cannot be read");
        }
        Arrays.sort(names);
        List<Metadata> items = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(PROPERTIES)) {
                DriveId driveId = new DriveId(name.substring(0, name.length() - PROPERTIES.length()));
                items.add(new Metadata(driveId, metadata(client, driveId).getProperty(DESCRIPTION)));
            }
        }
        return items;
    }

    /**
     * Sends the CompletionEvent of a finished change to the app's DriveEventService.
     */
    static void notifyCompletion(GoogleApiClient client, DriveId driveId) {
        Context context = client.getContext();
        context.startService(new Intent(DriveEventService.ACTION_HANDLE_EVENT)
                .setPackage(context.getPackageName())
                .putExtra(DriveEventService.EXTRA_RESOURCE_ID, driveId.getResourceId())
                .putExtra(DriveEventService.EXTRA_STATUS, CompletionEvent.STATUS_SUCCESS));
    }
}
