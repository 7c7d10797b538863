/*
 * Receives Drive completion events, logs each event's resource id and whether it ended in
 * conflict, failure or success, and then dismisses the event.
 */
package com.belrador.animalrecords.backup;

import android.util.Log;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

/**
 * Listen to change drive events
 */
public class ChangeEventDrive extends DriveEventService {
    private static final String TAG = "ChangeEventDrive";

    @Override
    public void onCompletion(CompletionEvent event) {
        super.onCompletion(event);

        final DriveId driveId = event.getDriveId();

        Log.d(TAG, "onComplete: " + driveId.getResourceId());

        // A status other than these three skips only the log line.
        switch (event.getStatus()){
            case CompletionEvent.STATUS_CONFLICT:
                Log.d(TAG, "STATUS_CONFLICT");
                break;
            case CompletionEvent.STATUS_FAILURE:
                Log.d(TAG, "STATUS_FAILURE");
                break;
            case CompletionEvent.STATUS_SUCCESS:
                Log.d(TAG, "STATUS_SUCCESS ");
                break;
        }

        // Called for every event, whatever its status.
        event.dismiss();

    }
}
