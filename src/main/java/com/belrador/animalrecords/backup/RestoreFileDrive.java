/*
 * Downloads a Drive file, named by a stored Drive id string, over the app's SQLite database file.
 * restoreFile resolves the id asynchronously, and its callback starts RestoreContentsAsyncTask.
 * The task opens the file read-only and copies its bytes over the local database path off the main
 * thread. A progress dialog shows while it runs and a success or error message follows. No
 * preference or Drive metadata is touched on this path.
 */
package com.belrador.animalrecords.backup;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RestoreFileDrive extends BackupActivity {

    private static final String TAG = "RestoreFileDrive";

    Context mContext;
    String mDriveId;
    GoogleApiClient mGoogleApiClient;

    public RestoreFileDrive(Context context, String driveId, GoogleApiClient googleApiClient) {
        this.mContext = context;
        this.mDriveId = driveId;
        this.mGoogleApiClient = googleApiClient;
    }

    /**
     * Returns at once; the copy begins only when idCallback receives the resolved id.
     */
    public void restoreFile() {
        Drive.DriveApi.fetchDriveId(mGoogleApiClient, mDriveId)
                .setResultCallback(idCallback);
    }

    final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            // A failed lookup shows a message and leaves the local database untouched.
            if (!result.getStatus().isSuccess()) {
                Utils.showMessage(mContext, "Cannot find DriveId. Are you authorized to view this file?");
                return;
            }
            DriveFile file = Drive.DriveApi.getFile(mGoogleApiClient, result.getDriveId());

            // The two nulls are extra varargs entries; the task reads only args[0].
            new RestoreContentsAsyncTask(mGoogleApiClient).execute(file, null, null);
        }
    };

    public class RestoreContentsAsyncTask extends ApiClientAsyncTask<DriveFile, Void, Boolean> {

        private ProgressDialog progressDialog;

        public RestoreContentsAsyncTask(GoogleApiClient client) {
            super(client);
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveFile... args) {

            DriveFile file = args[0];
            Log.d(TAG, "File restored");
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {

                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }
                DriveContents driveContents = driveContentsResult.getDriveContents();
                inputStream = driveContents.getInputStream();

                String outFileName = mContext.getDatabasePath(SQLiteHelper.DATABASE_NAME).toString();
                // Opening the FileOutputStream truncates the existing database file before any
                // byte is copied.
                outputStream = new FileOutputStream(outFileName);

                // Copies in 1024-byte chunks until read reports end of stream; for example, a
                // 2500-byte file takes writes of 1024, 1024 and 452 bytes.
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = inputStream.read(mBuffer)) > 0) {
                    outputStream.write(mBuffer, 0, mLength);
                }

                outputStream.flush();

                // Close the streams
                outputStream.close();
                inputStream.close();
                Log.d(TAG, "File restored");
                return true;

            } catch (IOException e) {
                Log.e(TAG, "IOException while appending to the output stream", e);
                // On error, each stream that was opened is closed, a failure while closing is only
                // logged, and the task then returns false.
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException closeError) {
                    Log.e(TAG, "IOException while closing the streams", closeError);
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
                Utils.showMessage(mContext, mContext.getString(R.string.error_restore));
            } else {
                Utils.showMessage(mContext, mContext.getString(R.string.success_restore));
            }
        }
    }
}
