/*
 * Exercises the Drive backup screen under Robolectric. BackupActivity hosts BackupFragment, whose
 * backup and restore preferences are tapped through the fragment's list, and the results are
 * checked against the Drive app folder, read through the activity's GoogleApiClient. setUp makes
 * AsyncTasks run their background step inline and stores one animal. open and click then advance
 * the main looper by two seconds, so delayed lookups and posted results are done before the
 * assertions. The tests cover a full backup, overwrite, restore and sync cycle, a missing database
 * file, a lost network and an unpaid user.
 */
package com.belrador.animalrecords.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The application context, assigned in setUp before each test.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // the AsyncTasks run their background part at once, on the test thread
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Running the command on the calling thread finishes a background step before
                // execute returns; results posted back to the main looper still wait for idle().
                command.run();
            }
        });
        // Each test starts with one stored animal, Rex; the missing-database test deletes the
        // database file on purpose.
        newAnimal("Rex");
    }

    @Test
    public void backupOverwriteRestoreAndSync() throws Exception {
        // Called before the screen opens; the unpaid test calls
        // BillingClient.setTestPurchase(null) instead and gets the upgrade toast.
        Utils.markUserPV(ctx);
        BackupActivity screen = open();
        Preference backup = pref(screen, "backup_key");
        Preference restore = pref(screen, "restore_key");
        // With no backup yet, the summary reads no_backup and restore stays disabled until a file
        // is known.
        assertEquals(ctx.getString(R.string.no_backup), backup.getSummary());
        assertFalse(restore.isEnabled());
        assertEquals(0, files(screen).getCount());

        // first backup: a new file in the app folder with the database's bytes, its date shown
        // (after a GC, which must not take the screen's preference listener away)
        System.gc();
        // click idles afterwards, so the backup's result and its toast are in place for the checks
        // below.
        click(screen, "backup_key");
        assertEquals(ctx.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
        MetadataBuffer files = files(screen);
        assertEquals(1, files.getCount());
        Metadata file = files.get(0);
        // The stored file matches the local database file byte for byte, as read by
        // Utils.readFile.
        assertArrayEquals(Utils.readFile(ctx.getDatabasePath(SQLiteHelper.DATABASE_NAME)), bytes(screen, file));
        // The summary is last_backup and the file's description, joined by one space.
        assertEquals(ctx.getString(R.string.last_backup) + " " + file.getDescription(), backup.getSummary());
        assertTrue(restore.isEnabled());

        // the completion event the backup asked for reaches ChangeEventDrive
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChangeEventDrive.class.getName(),
                ctx.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Clearing the log first means the checks below see only lines written by this run of the
        // service.
        ShadowLog.clear();
        // Delivers the event to a new service instance with flags 0 and start id 1.
        Robolectric.buildService(ChangeEventDrive.class, event).create().startCommand(0, 1);
        // The service is expected to log the file's resource id and a success status; the status
        // line ends with a space.
        assertTrue(logged("onComplete: " + file.getDriveId().getResourceId()));
        assertTrue(logged("STATUS_SUCCESS "));

        // second backup, in the same visit: asks first, then overwrites the same file
        newAnimal("Mia");
        click(screen, "backup_key");
        // Idling after the positive button lets the overwrite finish before the folder is listed
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        files = files(screen);
        assertEquals(1, files.getCount());
        // Still one file with the same resource id, so the content was replaced in place, this
        // time with Mia included.
        assertEquals(file.getDriveId().getResourceId(), files.get(0).getDriveId().getResourceId());
        // These bytes are kept to check that the restore brings back exactly this state.
        byte[] backedUp = bytes(screen, files.get(0));
        assertArrayEquals(Utils.readFile(ctx.getDatabasePath(SQLiteHelper.DATABASE_NAME)), backedUp);
        assertEquals(ctx.getString(R.string.last_backup) + " " + files.get(0).getDescription(),
                backup.getSummary());

        // an animal added later goes away with the restore, after the confirm
        newAnimal("Tom");
        click(screen, "restore_key");
        // Tapping restore only opens the dialog, so all three animals are still there, listed in
        // the order getAnimalList returns, which here is by name.
        assertEquals(names("Mia", "Rex", "Tom"), animalNames());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ctx.getString(R.string.success_restore), ShadowToast.getTextOfLatestToast());
        // After the restore, the database file matches the backed-up bytes, so Tom, added after
        // the second backup, is gone.
        assertArrayEquals(backedUp, Utils.readFile(ctx.getDatabasePath(SQLiteHelper.DATABASE_NAME)));
        assertEquals(names("Mia", "Rex"), animalNames());

        // as on a new phone: no date known until sync finds the file and its date
        ctx.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE).edit().remove(Utils.PREF_BACKUP_DATE).commit();
        // Idling lets the screen react to the removed preference: the summary goes back to
        // no_backup and restore is disabled.
        idle();
        assertEquals(ctx.getString(R.string.no_backup), backup.getSummary());
        assertFalse(restore.isEnabled());
        // Sync from the options menu finds the file again and restores its date, so the summary
        // matches the file's description once more.
        shadowOf(screen).clickMenuItem(R.id.sync_backup);
        idle();
        assertEquals(ctx.getString(R.string.last_backup) + " " + files.get(0).getDescription(),
                backup.getSummary());
        assertTrue(restore.isEnabled());
    }

    @Test
    public void backupThatCannotReadTheDatabaseSavesNothing() {
        Utils.markUserPV(ctx);
        BackupActivity screen = open();
        // With the database file deleted, the backup cannot read it, which gives the error toast
        // and no file in Drive.
        assertTrue(ctx.getDatabasePath(SQLiteHelper.DATABASE_NAME).delete());
        click(screen, "backup_key");
        assertEquals(ctx.getString(R.string.error_save), ShadowToast.getTextOfLatestToast());
        assertEquals(0, files(screen).getCount());
        assertEquals(ctx.getString(R.string.no_backup), pref(screen, "backup_key").getSummary());
        assertFalse(pref(screen, "restore_key").isEnabled());
    }

    @Test
    public void withoutNetworkOnlyAToastIsShown() {
        Utils.markUserPV(ctx);
        BackupActivity screen = open();
        // The latest dialog before the tap, kept for an identity check afterwards.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Taking the network away after the screen has opened means only the tap meets the lost
        // connection.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        click(screen, "backup_key");
        assertEquals(ctx.getString(R.string.no_internet_cennection), ShadowToast.getTextOfLatestToast());
        // Exactly one toast in the whole test, the no-network one, so opening the screen showed
        // none.
        assertEquals(1, ShadowToast.shownToastCount());
        // assertSame against the dialog captured before the tap shows that no new dialog appeared.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(0, files(screen).getCount());
        assertEquals(ctx.getString(R.string.no_backup), pref(screen, "backup_key").getSummary());
    }

    @Test
    public void unpaidBackupAsksForTheUpgrade() {
        // A null test purchase, with markUserPV not called, leaves the user unpaid, so the backup
        // tap only reports upgrade_failed.
        BillingClient.setTestPurchase(null);
        BackupActivity screen = open();
        click(screen, "backup_key");
        assertEquals(ctx.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, files(screen).getCount());
        assertEquals(ctx.getString(R.string.no_backup), pref(screen, "backup_key").getSummary());
    }

    /** Opens the screen as the drawer does and lets its Drive lookup finish. */
    private BackupActivity open() {
        // Builds the activity with no intent extras, then idles so the delayed Drive lookup
        // completes.
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        idle();
        return screen;
    }

    private void idle() {
        // the lookup starts one second after the connection
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private BackupFragment fragment(BackupActivity screen) {
        // The fragment is found in the container by id, and all preference lookups go through it.
        return (BackupFragment) screen.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private Preference pref(BackupActivity screen, String key) {
        return fragment(screen).findPreference(key);
    }

    /** Taps the row of the preference in the screen's list. */
    private void click(BackupActivity screen, String key) {
        // Clicking the ListView item, rather than calling the preference directly, goes through
        // the same item-click handling as a user's tap.
        ListView list = (ListView) fragment(screen).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
        // Idles once after the loop, so the tap's delayed and posted work is done.
        idle();
    }

    /** The app folder's files, as Drive lists them. */
    private MetadataBuffer files(BackupActivity screen) {
        GoogleApiClient client = screen.getGoogleApiClient();
        // Lists the app folder's children through the screen's own client, so the listing shows
        // what the screen wrote.
        return Drive.DriveApi.getAppFolder(client).listChildren(client).await().getMetadataBuffer();
    }

    private byte[] bytes(BackupActivity screen, Metadata file) throws Exception {
        GoogleApiClient client = screen.getGoogleApiClient();
        InputStream in = Drive.DriveApi.getFile(client, file.getDriveId())
                .open(client, DriveFile.MODE_READ_ONLY, null).await().getDriveContents().getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private boolean logged(String message) {
        // Only exact matches count, so the message must equal the whole logged line, including any
        // trailing space.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChangeEventDrive")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private void newAnimal(String name) {
        AnimalDB animal = new AnimalDB();
        // The same -1 id as the other new records, so each call is expected to add Rex, Mia or Tom
        // as a new animal.
        animal._id = -1;
        animal.name = name;
        AnimalDAO dao = new AnimalDAO(ctx);
        dao.save(animal);
        dao.closeDB();
    }

    private List<String> animalNames() {
        // Opens its own DAO and closes it, so each listing reads the database as it stands after a
        // restore has replaced the file.
        AnimalDAO dao = new AnimalDAO(ctx);
        List<String> names = new ArrayList<>();
        for (AnimalDB animal : dao.getAnimalList()) {
            names.add(animal.name);
        }
        dao.closeDB();
        return names;
    }

    private List<String> names(String... names) {
        return Arrays.asList(names);
    }
}
