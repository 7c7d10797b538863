package com.belrador.animalrecords.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.ExecutionOptions;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Create file on the Drive
 */
public class CreateFileDrive extends BaseDrive {

    private static final String TAG = "CreateFileDrive";

    Context mContext;
    private GoogleApiClient mGoogleApiClient;

    /**
     * The context must be able to show a ProgressDialog, and it is used to read the database file
     * and the shared preferences.
     */
    public CreateFileDrive(final Context context, GoogleApiClient googleApiClient) {
        mContext = context;
        mGoogleApiClient = googleApiClient;
    }

    public void createFile(){

        // Create a new file.
            Drive.DriveApi.newDriveContents(mGoogleApiClient)
                    .setResultCallback(driveContentsCallback);
    }

    /**
     * Handle result of Created a new contents.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new
            ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
               Utils.showMessage(mContext, "Error while trying to create new file contents");
                return;
            }
            // Only the first argument is read; the two nulls are ignored.
            new CreateContentsAsyncTask(mGoogleApiClient).execute(result, null, null);
        }
    };

    /**
     * An AsyncTask that created a new file on Google Drive
     */
    public class CreateContentsAsyncTask extends
            ApiClientAsyncTask<DriveApi.DriveContentsResult, Void, Boolean> {

        private ProgressDialog progressDialog;

        public CreateContentsAsyncTask(GoogleApiClient client) {
            super(client);
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveApi.DriveContentsResult... args) {

            // The contents were created by the successful newDriveContents call in
            // driveContentsCallback.
            DriveApi.DriveContentsResult result = args[0];
            OutputStream outputStream = result.getDriveContents().getOutputStream();

            try {
                // The whole database file is written in one call. On an
                // IOException the contents are discarded, and no date is saved and no file created.
                outputStream.write(Utils.readFile(mContext.getDatabasePath(SQLiteHelper.DATABASE_NAME)));
            } catch (IOException e1) {
                Log.i(TAG, "Unable to write file contents.");
                result.getDriveContents().discard(getGoogleApiClient());
                return false;
            }

            // The date is stored locally before the Drive file is created, so the screen shows it
            // even if file creation later fails.
            SharedPreferences prefDate = mContext.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefDate.edit();

            Calendar calendar = Calendar.getInstance();
            // The pattern gives the full weekday name, a two-digit day, the short month name, a
            // four-digit year and 24-hour time, in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm", Locale.getDefault());
            String backupDate = sdf.format(calendar.getTime());

            editor.putString(Utils.PREF_BACKUP_DATE, backupDate);

            editor.apply();


            // Create the initial metadata - MIME type, title and backup date as description.

            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("db");

            // The same date string goes into the file description, and BackupActivity later copies
            // it back into Utils.PREF_BACKUP_DATE.
            MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                    .setTitle("animal_record")
                    .setMimeType(mimeType)
                    .setDescription(backupDate)
                    .build();
            // Set the ExecutionOptions to notify on completion.
            ExecutionOptions executionOptions = new ExecutionOptions.Builder()
                    .setNotifyOnCompletion(true)
                    .build();
            // Create a file with the request MIME type in the app folder.
            Drive.DriveApi.getAppFolder(getGoogleApiClient())
                    .createFile(getGoogleApiClient(), metadataChangeSet, result.getDriveContents(), executionOptions)
                    .setResultCallback(fileCallback);

            // Once the contents are written, this returns true, so onPostExecute shows the success
            // message once the request is queued. The outcome of the file creation is reported
            // separately by fileCallback.
            return true;

        }

        /**
         * Before starting the background thread, Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.loading));
            progressDialog.show();
        }

        /**
         * Dismiss the progress dialog and show the result.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Only an explicit false shows the error message; both null and true count as success.
            if(result != null && !result){
                Utils.showMessage(mContext, mContext.getString(R.string.error_save));
            } else {
                // show success toast
                Utils.showMessage(mContext, mContext.getString(R.string.success_save));
            }

        }
    }

    /**
     * Handle result of creating a new file.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            // On success, the Drive resource id of the new file is shown.
            if (!result.getStatus().isSuccess()) {
                Utils.showMessage(mContext, "Error while trying to create the file");
                return;
            }
            // The backup screen now knows the file, so a later backup overwrites it.
            if (mContext instanceof BackupActivity) {
                ((BackupActivity) mContext).mDriveId = result.getDriveFile().getDriveId().getResourceId();
            }
            Utils.showMessage(mContext, "Created a file in App Folder: "
                    + result.getDriveFile().getDriveId().getResourceId());

        }
    };
}
