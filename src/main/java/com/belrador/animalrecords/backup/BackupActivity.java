/*
 * Runs the backup screen: it hosts BackupFragment, keeps the resource id of the backup file in the
 * Drive app folder, and starts backup or restore when the fragment calls backupDBDrive or
 * restoreDBDrive. Once the Google API client connects, onConnected waits one second and then calls
 * retrieveDriveId, which requests a Drive sync and, if that succeeds, lists the app folder. That
 * lookup stores the first child's id in mDriveId and copies its description into the shared
 * backup-date preference. Backup creates a new file while mDriveId is empty and otherwise asks
 * before overwriting it. mContext is set in onResume, and the dialogs use it.
 */
package com.belrador.animalrecords.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataBuffer;

/**
 * BackupActivity Activity
 * Backup and restore function
 */
public class BackupActivity extends BaseDrive {

    private static final String TAG = "BackupActivity";
    /**
     * Null until onResume runs, so the confirmation dialogs and the preference write in the folder
     * lookup depend on the activity having resumed at least once.
     */
    private Context mContext;
    /**
     * An empty string means no backup file is known yet. backupDBDrive then creates a new file,
     * and the restore dialog's OK button does nothing. The value is set by the folder lookup and
     * by CreateFileDrive's file callback.
     */
    String mDriveId = "";
    /**
     * Fetched again from getGoogleApiClient() in onConnected, in the sync menu action and in the
     * reconnect branches of backupDBDrive. Both dialogs and the Drive helpers use whatever value
     * this field holds at the time.
     */
    GoogleApiClient mGoogleApiClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because setFragment replaces the contents of
        // R.id.settings_container, which this layout provides.
        setContentView(R.layout.activity_backup);

        // Display the fragment as the main content
        setFragment();
    }

    /**
     * keep the context used by the dialogs
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume, so the field refers to this activity instance whenever the
        // dialogs build from it.
        mContext = this;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        // The lookup is scheduled only when the base class returns a client that is already
        // connected; otherwise the callback does nothing more.
        mGoogleApiClient = getGoogleApiClient();
        if(mGoogleApiClient != null){
            if(mGoogleApiClient.isConnected()){

                // A loading dialog stays up for a fixed 1000 ms. The Handler, created on this
                // thread, then dismisses it and calls retrieveDriveId on the same thread.
                final ProgressDialog progressDelay = new ProgressDialog(this);
                progressDelay.setMessage(getString(R.string.loading));
                progressDelay.show();
                // Create a handler
                Handler handler = new Handler();

                // Delay 1 second
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDelay.dismiss();
                        retrieveDriveId();
                    }
                }, 1000);
            }
        }

    }


    /**
     * Asks for confirmation, then passes the current mDriveId and client to RestoreFileDrive. If
     * no id is known or the client is null when OK is pressed, the dialog closes and nothing
     * happens.
     */
    public void restoreDBDrive(){

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mContext);

        String strContinue = getString(R.string.continue_restore);

        alertDialogBuilder
                .setMessage(strContinue)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The id is checked again at click time because the lookup runs
                        // asynchronously and can set mDriveId while the dialog is open.
                        if(!mDriveId.contentEquals("")) {
                            if (mGoogleApiClient != null) {
                                RestoreFileDrive restoreFileDrive = new RestoreFileDrive(mContext, mDriveId, mGoogleApiClient);
                                restoreFileDrive.restoreFile();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.backup, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sync_backup is handled here. If the client is connected, the lookup runs at once.
        // If not, connect() leads to onConnected, which starts the lookup after its one-second
        // delay.
        switch (item.getItemId()){

            case R.id.sync_backup:
                mGoogleApiClient = getGoogleApiClient();
                if(mGoogleApiClient != null) {
                    if (mGoogleApiClient.isConnected()) {
                        retrieveDriveId();
                    } else {
                        mGoogleApiClient.connect();
                    }
                }
                break;

        }

        // Every item, including sync_backup, is still passed to the superclass afterwards.
        return super.onOptionsItemSelected(item);
    }

    /**
     * retrieve drive ID
     */
    private void retrieveDriveId() {

        // start an async task
        AsyncTask<Object, Object, Object> tryingRetrieveID = new AsyncTask<Object, Object, Object>() {

            // doInBackground only queues Drive requests, and setResultCallback does not wait for
            // them. This dialog can therefore close before mDriveId is known.
            private ProgressDialog progressDialog;

            /**
             * Before starting the background thread, Show Progress Dialog
             * */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created on the UI thread before doInBackground queues the Drive
                // requests.
                progressDialog = new ProgressDialog(BackupActivity.this);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }

            /**
             * After completing background task Dismiss the progress dialog
             * **/
            @Override
            protected void onPostExecute(Object nullObj) {

                super.onPostExecute(nullObj);
                try {
                    // An exception thrown by dismiss is logged rather than propagated.
                    progressDialog.dismiss();
                } catch(Exception e){
                    Log.e(TAG, "progressDialog - Error");
                }
            }

            @Override
            protected Object doInBackground(Object... arg0) {

                // request a sync, then look up the backup file in the app folder
                try {

                    // The sync must succeed before the app folder is listed. If it fails, the user
                    // gets a toast and an alert, and mDriveId keeps its previous value.
                    Drive.DriveApi.requestSync(mGoogleApiClient)
                            .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                                @Override
                                public void onResult(com.google.android.gms.common.api.Status status) {
                                    // On a failed sync the app folder is never listed, so mDriveId
                                    // and the stored backup date keep whatever they held before.
                                    if (!status.isSuccess()) {

                                        Toast.makeText(BackupActivity.this, getString(R.string.sync_error), Toast.LENGTH_SHORT).show();
                                        syncErrorAlert(getString(R.string.sync_error_msg));

                                    } else {

                                        Drive.DriveApi.getAppFolder(mGoogleApiClient)
                                                .listChildren(mGoogleApiClient)
                                                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                                                    @Override
                                                    public void onResult(DriveApi.MetadataBufferResult result) {
                                                        // A failed listing shows a toast and returns before
                                                        // any metadata buffer is obtained.
                                                        if (!result.getStatus().isSuccess()) {
                                                            Toast.makeText(BackupActivity.this, "Unable to get any result", Toast.LENGTH_SHORT).show();
                                                            return;
                                                    }
                                                   MetadataBuffer metadataBuffer = result.getMetadataBuffer();

                                                   try {
                                                       // Only the first child of the app folder is used. If
                                                       // the folder is empty, mDriveId and the stored
                                                       // backup date are left unchanged.
                                                       if (metadataBuffer.getCount() > 0) {
                                                           // The resource id of the first child becomes the
                                                           // target for a later restore or overwrite.
                                                           mDriveId = metadataBuffer.get(0).getDriveId().getResourceId();
                                                           String description = metadataBuffer.get(0).getDescription();
                                                           Log.d(TAG, "DESCRIPTION: " + description);
                                                           // The file description holds the backup date set
                                                           // when the file was created. Copying it into
                                                           // Utils.PREF_BACKUP_DATE triggers the listener in
                                                           // BackupFragment, which updates the summary and
                                                           // enables restore. An empty description leaves the
                                                           // stored date as it is.
                                                           if(!description.contentEquals("")) {
                                                               // Writes through mContext, so this needs onResume to
                                                               // have run before the callback arrives.
                                                               SharedPreferences prefDate = mContext.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);
                                                               SharedPreferences.Editor editor = prefDate.edit();
                                                               editor.putString(Utils.PREF_BACKUP_DATE, description);
                                                               editor.apply();
                                                           }
                                                       }
                                                   } catch(IllegalStateException e){
                                                        Log.d(TAG, "metadataBuffer error");
                                                   }

                                                        Log.d("DRIVE", "ID: " + mDriveId);
                                                        // The buffer is released whether or not the
                                                        // IllegalStateException above was caught.
                                                        metadataBuffer.release();

                                                                                                         }
                                                });
                                    }
                                }
                            });

                } catch(IllegalStateException e){

                    // An IllegalStateException thrown while queuing the requests is only logged.
                    // The task still returns normally, and onPostExecute dismisses the dialog.
                    Log.d(TAG, "IllegalStateException" + e);

                }

                    // The return value is ignored. onPostExecute only dismisses the dialog.
                    return null;
            }
        };

        // execute async task
        tryingRetrieveID.execute();

    }

    /***
     * Method to display the alert if error occurred during the sync process
     *
     * @param message to display in alert
     */
    void syncErrorAlert(String message) {
        // Built on this activity rather than on mContext. The neutral button has no listener, so
        // pressing it just closes the alert.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setTitle(R.string.sync_error);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        Dialog dialog = bld.create();
        dialog.show();
    }


    /**
     * Chooses among four outcomes. If Utils.hasUserPV is false, the upgrade flow runs instead of a
     * backup. With a connected client and an empty mDriveId, a new file is created. With a known
     * id, an overwrite through EditFileDrive is confirmed first. With a missing or disconnected
     * client, the method only tries to connect.
     */
    public void backupDBDrive(){

        if(!Utils.hasUserPV(mContext)) {
            onUpgradeAppButtonClicked();
        } else {

            if(mGoogleApiClient != null){

                if(mGoogleApiClient.isConnected()){

                    // Example: a first backup on a fresh install finds mDriveId as "" and creates
                    // a file. CreateFileDrive's callback then stores the new id, so the next tap
                    // takes the overwrite branch.
                    if(mDriveId.contentEquals("")){

                        Log.d(TAG, "backup DB Drive - Create");

                        if(mGoogleApiClient != null) {
                            CreateFileDrive createFileDrive = new CreateFileDrive(BackupActivity.this, mGoogleApiClient);
                            createFileDrive.createFile();
                        }

                    } else {

                        Log.d(TAG, "backup DB Drive - Edit");

                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                mContext);

                        String strContinue = getString(R.string.continue_backup);

                        alertDialogBuilder
                                .setMessage(strContinue)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Checked again when OK is pressed, because mDriveId is
                                        // shared with the asynchronous lookup and the create
                                        // callback.
                                        if(!mDriveId.contentEquals("")) {
                                            if (mGoogleApiClient != null) {
                                                EditFileDrive editFileDrive = new EditFileDrive(mContext, mDriveId, mGoogleApiClient);
                                                editFileDrive.editFile();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();

                    }
                } else {

                    // Connecting here does not continue the backup. onConnected only refreshes
                    // mDriveId.
                    mGoogleApiClient = getGoogleApiClient();
                    if(mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }

                }
            } else {

                // If no client was held yet, one is fetched and connected. As in the branch above,
                // the backup is not resumed after connecting.
                mGoogleApiClient = getGoogleApiClient();
                if(mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                }

            }
        }
    }


    /**
     * Set fragment
     * */
    private void setFragment() {
        // Create fragment
        BackupFragment mBackupFragment = new BackupFragment();

        // Get fragment manager
        FragmentManager fragmentManager = getFragmentManager();

        // Begin transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace fragment
        fragmentTransaction.replace(R.id.settings_container, mBackupFragment);

        // Commit
        fragmentTransaction.commit();

    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Reports this screen's navigation drawer item constant to the base class.
        return NAVDRAWER_ITEM_BACKUP;
    }

}
