/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.drive.DriveId;

/**
 * Base of the app's service for Drive events: the stand-in starts it with ACTION_HANDLE_EVENT
 * and the event's extras, and onCompletion gets the CompletionEvent.
 */
public abstract class DriveEventService extends Service {

    public static final String ACTION_HANDLE_EVENT = "com.google.android.gms.drive.events.HANDLE_EVENT";
    public static final String EXTRA_RESOURCE_ID = "com.google.android.gms.drive.events.RESOURCE_ID";
    public static final String EXTRA_STATUS = "com.google.android.gms.drive.events.STATUS";

    private static final String TAG = "DriveEventService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onCompletion(new CompletionEvent(new DriveId(intent.getStringExtra(EXTRA_RESOURCE_ID)),
                intent.getIntExtra(EXTRA_STATUS, CompletionEvent.STATUS_FAILURE)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onCompletion(CompletionEvent event) {
        Log.w(TAG, "Unhandled completion event: " + event.getDriveId().getResourceId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
