package com.belrador.animalrecords.backup;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;

/**
 * BackupFragment Fragment
 * handles initializing the backup Preferences Fragment and displaying the proper summaries
 */
public class BackupFragment extends PreferenceFragment {

    /**
     * declaring strings and objects
     */
    private static final String BACKUP_KEY = "backup_key";
    /**
     * Both keys must match the preference keys declared in R.xml.backup.
     */
    private static final String RESTORE_KEY = "restore_key";

    private Activity mActivity;
    Preference backupButton;
    Preference restoreButton;
    SharedPreferences sharedPref;
    // SharedPreferences keeps its listeners weakly, so the fragment holds the one it registers.
    SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * on creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.backup);

        mActivity = getActivity();

        // This is the same file that BackupActivity and CreateFileDrive write the backup date to.
        sharedPref = mActivity.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE);

        // backup and restore buttons
        backupButton = findPreference(BACKUP_KEY);
        restoreButton = findPreference(RESTORE_KEY);

    }

    /**
     * resume preferences
     */
    @Override
    public void onResume() {
        super.onResume();

        // The summary is rebuilt on every resume, so a backup date saved while the screen was away
        // is shown.
        performeBackup();
        performeRestore();
    }

    /**
     * performe backup
     */
     private void performeBackup(){

         setBackupSummary(backupButton);

         backupButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Without a network, the user only gets a toast and the activity is never called.
                if (hasConnection()) {

                    if(mActivity instanceof  BackupActivity){
                        ((BackupActivity)mActivity).backupDBDrive();
                    }

                } else {
                    Toast.makeText(mActivity,  getString(R.string.no_internet_cennection), Toast.LENGTH_LONG).show();
                }

                // Returning false leaves the click unhandled, so the default preference click
                // behaviour still runs.
                return false;
            }
        });

    }

    private void setBackupSummary(final Preference backupButton){

        // An empty or missing date means no backup is known, so restore stays disabled.
        String backupDate = sharedPref.getString(Utils.PREF_BACKUP_DATE, "");

        if(!backupDate.contentEquals("")) {

            backupButton.setSummary(mActivity.getString(R.string.last_backup) +" " +backupDate);
            restoreButton.setEnabled(true);
        } else  {
            backupButton.setSummary(mActivity.getString(R.string.no_backup));
            restoreButton.setEnabled(false);
        }

        // Keeps the summary and the restore button in step when the date changes while the screen
        // is shown, for example after a backup or after the Drive lookup.
        sharedPref.registerOnSharedPreferenceChangeListener(prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                Log.d("PREF", key);

                if (key.contentEquals(Utils.PREF_BACKUP_DATE)) {
                    String backupDate = sharedPreferences.getString(key, ""); //add to screen
                    if(!backupDate.contentEquals("")) {
                        backupButton.setSummary(mActivity.getString(R.string.last_backup) +" " +backupDate);
                        restoreButton.setEnabled(true);
                    } else  {
                        backupButton.setSummary(mActivity.getString(R.string.no_backup));
                        restoreButton.setEnabled(false);
                    }

                }
                // Notify the backup manager that the data changed.
                BackupManager backupManager = new BackupManager(mActivity);
                // This runs for every key changed in Utils.SHARED_PREF, not only the backup date.
                backupManager.dataChanged();

            }
        });


    }

    /**
     * performe restore
     */
    private void performeRestore(){

        restoreButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                if (hasConnection()) {

                    if(mActivity instanceof  BackupActivity){
                        ((BackupActivity)mActivity).restoreDBDrive();
                    }

                } else {
                    Toast.makeText(mActivity,  getString(R.string.no_internet_cennection), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

    }



    /**
     * method to check for network connection
     *
     * @return true or false depending on whether or not a connection is present
     */
    private boolean hasConnection() {

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting also counts as a connection.
        return (netInfo != null && netInfo.isConnectedOrConnecting());

    }


}
