/*
 * Backs up the app's SQLite database to a Drive file named by a stored Drive id string. editFile
 * resolves the id asynchronously. Its callback records the backup time in shared preferences, sets
 * that time as the file's Drive description, and then starts EditContentsAsyncTask. The task
 * writes the database bytes into the file and commits them off the main thread. A progress dialog
 * shows before the task runs and a success or error message follows it, and every step uses the
 * Google API client passed in.
 */
package com.belrador.animalrecords.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditFileDrive extends BackupActivity {

    private static final String TAG = "EditFileDrive";

    /**
     * Context used for the preferences, the database path, the progress dialog and the messages.
     */
    Context mContext;
    /**
     * Drive id in string form, as accepted by fetchDriveId.
     */
    String mDriveId;
    GoogleApiClient mGoogleApiClient;

    public EditFileDrive(Context context, String driveId, GoogleApiClient googleApiClient) {
        this.mContext = context;
        this.mDriveId = driveId;
        this.mGoogleApiClient = googleApiClient;
    }

    /**
     * Only starts the lookup; the upload happens later in idCallback, so this returns before
     * anything is written.
     */
    public void editFile() {
        Log.d(TAG, "DriveId = " + mDriveId);
        Drive.DriveApi.fetchDriveId(mGoogleApiClient, mDriveId)
                .setResultCallback(idCallback);
    }

    /**
     * Runs when the id lookup finishes; on failure it shows a message, and neither the preference
     * nor the file is changed.
     */
    final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            if (!result.getStatus().isSuccess()) {
                Utils.showMessage(mContext, "Cannot find DriveId. Are you authorized to view this file?");
                return;
            }

            // Saves the backup time under Utils.PREF_BACKUP_DATE. updateBackupDate() below writes the
            // same key again, so its value is the one that remains.
            SharedPreferences prefDate;
            prefDate = mContext.getSharedPreferences(Utils.SHARED_PREF,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefDate.edit();

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm", Locale.getDefault());
            String backupDate = sdf.format(calendar.getTime());
            editor.putString(Utils.PREF_BACKUP_DATE, backupDate);
            editor.apply();

            DriveFile file = Drive.DriveApi.getFile(mGoogleApiClient, result.getDriveId());

            // Store the backup date as the file description on Google Drive
            file.updateMetadata(mGoogleApiClient, new MetadataChangeSet.Builder()
                    .setDescription(updateBackupDate()).build());

            // The content upload starts right after the metadata request is issued, without
            // waiting for it. execute passes the file plus two nulls, and the task reads only
            // args[0].
            new EditContentsAsyncTask(mGoogleApiClient).execute(file, null, null);
        }
    };

    /**
     * Formats the current time as the weekday name, a two-digit day, a short month, a four-digit
     * year and a 24-hour time in the default locale. It stores the result under PREF_BACKUP_DATE
     * and returns the same string, so the saved preference and the Drive description match; apply
     * writes the preference asynchronously.
     */
    public String updateBackupDate() {
        SharedPreferences prefDate;
        prefDate = mContext.getSharedPreferences(Utils.SHARED_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefDate.edit();

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm", Locale.getDefault());
        String backupDate = sdf.format(calendar.getTime());
        editor.putString(Utils.PREF_BACKUP_DATE, backupDate);
        editor.apply();
        return backupDate;
    }

    /**
     * Uploads in the background through doInBackgroundConnected; a true result means the commit
     * succeeded.
     */
    public class EditContentsAsyncTask extends ApiClientAsyncTask<DriveFile, Void, Boolean> {

        private ProgressDialog progressDialog;

        public EditContentsAsyncTask(GoogleApiClient client) {
            super(client);
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveFile... args) {

            DriveFile file = args[0];
            DriveContents driveContents = null;

            try {
                // await blocks this background thread until Drive opens the contents; a failed
                // open returns false before anything is written.
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }
                driveContents = driveContentsResult.getDriveContents();
                OutputStream outputStream = driveContents.getOutputStream();
                // The whole database file is read into memory and written in a single call.
                outputStream.write(Utils.readFile(mContext.getDatabasePath(SQLiteHelper.DATABASE_NAME)));

                // Committing makes the written bytes the file's new contents, and the commit
                // status becomes the task's result.
                com.google.android.gms.common.api.Status status =
                        driveContents.commit(getGoogleApiClient(), null).await();
                return status.getStatus().isSuccess();

            } catch (IOException e) {
                Log.e(TAG, "IOException while appending to the output stream", e);
                // On a write error the opened contents are discarded, so nothing partial is
                // committed; driveContents is still null if the open itself threw.
                if (driveContents != null) {
                    driveContents.discard(mGoogleApiClient);
                }
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only an explicit false shows the error message; true or null shows the success
            // message.
            if (result != null && !result) {
                Utils.showMessage(mContext, mContext.getString(R.string.error_save));
            } else {
                Utils.showMessage(mContext, mContext.getString(R.string.success_save));
            }
        }
    }
}
