/*
 * Drives the animal screens end to end with Robolectric against the app's SQLite database:
 * RegisterAnimal creates and edits a record, and ViewAnimalRecycler shows it as detail rows and
 * deletes it. The helpers build each activity with setup(), read the record's rows after idling
 * the main looper, and load the stored animals through an AnimalDAO that is closed after every
 * read. The first test follows one animal from the form through display, edit and deletion. The
 * others check that a blank name is refused and how a new animal with no owner and no age is
 * shown, including the age calculation in a zone west of UTC.
 */
package com.belrador.animalrecords.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.animal.consult.ConsultListActivity;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.owner.OwnerDAO;
import com.belrador.animalrecords.database.owner.OwnerDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

// tall enough for every detail row of the record to be laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AnimalTest {

    /**
     * The application context, used to build intents and to open the DAOs that the test writes and
     * reads through.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs everything queued on the main looper, so the next assertion can see posted work such as
     * a shown dialog or a bound list row.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and menu
     * are ready for clicks.
     */
    private static ActivityController<RegisterAnimal> form(Intent intent) {
        return Robolectric.buildActivity(RegisterAnimal.class, intent).setup();
    }

    /**
     * Opens the record screen for the given animal id, which is passed under the ANIMAL_VIEW
     * extra.
     */
    private ActivityController<ViewAnimalRecycler> record(long id) {
        return Robolectric.buildActivity(ViewAnimalRecycler.class, new Intent(ctx, ViewAnimalRecycler.class)
                .putExtra(ViewAnimalRecycler.ANIMAL_VIEW, id)).setup();
    }

    /** The record's rows as "label: value", the consults row as its value alone. */
    private static List<String> rows(ViewAnimalRecycler view) {
        // Idling first lets the RecyclerView lay out, because findViewHolderForAdapterPosition
        // returns null for a position with no bound holder; the tall screen qualifier on the class
        // keeps every position on screen.
        idle();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.scroll_view_animal);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView label = (TextView) holder.itemView.findViewById(R.id.detail_label);
            String value = ((TextView) holder.itemView.findViewById(R.id.detail_value)).getText().toString();
            // A hidden label marks the consults row, so that row is listed as "Consults" and not
            // as "label: Consults".
            rows.add(label.getVisibility() == TextView.VISIBLE ? label.getText() + ": " + value : value);
        }
        return rows;
    }

    /**
     * Reads the full list through a new DAO and closes it before returning.
     */
    private static List<AnimalDB> animals(Context ctx) {
        AnimalDAO dao = new AnimalDAO(ctx);
        List<AnimalDB> list = dao.getAnimalList();
        dao.closeDB();
        return list;
    }

    @Test
    public void animalIsRegisteredShownEditedAndDeleted() throws Exception {
        OwnerDAO ownerDAO = new OwnerDAO(ctx);
        OwnerDB ana = new OwnerDB();
        // -1 is the id the tests give a record that is not stored yet; the id that save returns is
        // later expected as the animal's ownerId.
        ana._id = -1;
        ana.name = "Ana";
        long anaId = ownerDAO.save(ana);
        ownerDAO.closeDB();
        // An 8x8 PNG in the cache directory is what the pick result points to; deleting it later
        // shows that the saved photo does not depend on it.
        File picked = new File(ctx.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        RegisterAnimal register = form(new Intent(ctx, RegisterAnimal.class)).get();
        text(register, R.id.name_et, "Rex");
        text(register, R.id.weight_et, "12.5");
        text(register, R.id.race_et, "Beagle");
        ((Spinner) register.findViewById(R.id.species_sp)).setSelection(1);
        ((Spinner) register.findViewById(R.id.gender_sp)).setSelection(1);
        ((Spinner) register.findViewById(R.id.owner_sp)).setSelection(1);
        // Opens the birth date picker and chooses 15 March 2020. DatePickerDialog counts months
        // from zero, so month 2 is March, and the button then reads 15-03-2020.
        register.findViewById(R.id.birthdate_bt).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15-03-2020", ((Button) register.findViewById(R.id.birthdate_bt)).getText().toString());
        // Tapping the photo starts a pick for image content that expects a result; the test
        // answers it with RESULT_OK and the file's URI.
        register.findViewById(R.id.photo_iv).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Saves from the options menu; the form is expected to finish once the animal is stored.
        shadowOf(register).clickMenuItem(R.id.save);
        assertTrue(register.isFinishing());

        List<AnimalDB> saved = animals(ctx);
        assertEquals(1, saved.size());
        AnimalDB rex = saved.get(0);
        // The form shows dd-MM-yyyy, but the stored birth date is yyyy-MM-dd, so 15-03-2020 is
        // kept as 2020-03-15.
        assertEquals("2020-03-15", rex.birthdate);
        assertEquals(anaId, rex.ownerId);
        // Spinner position 1 is stored as the number 1 for species and gender, while owner
        // position 1 maps to Ana's row id.
        assertEquals(1, rex.species);
        assertEquals(1, rex.gender);
        // the photo is a copy among the app's files, so it outlives the picked one
        assertTrue(rex.photo, rex.photo.startsWith("file://" + ctx.getFilesDir().getPath()));
        File photo = new File(Uri.parse(rex.photo).getPath());
        assertTrue(picked.delete());
        assertTrue(photo.exists());

        ActivityController<ViewAnimalRecycler> view = record(rex._id);
        // The expected age text is built with the same Mask and Utils calls, starting from today's
        // date; born in March 2020, the animal is over a year old, so the text is expected to read
        // in years.
        String age = Mask.ageFormat("15-03-2020", Utils.calculateAge("2020-03-15"), ctx);
        assertTrue(age, age.contains(" years"));
        // Seven rows in a fixed order: species 1 reads as Cat, gender 1 reads as Female, and the
        // weight keeps the typed 12.5.
        assertEquals(List.of("Species: Cat", "Race: Beagle", "Gender: Female", "Birth date: " + age,
                "Weight (kg): 12.5", "Owner: Ana", "Consults"), rows(view.get()));

        // the last row opens the animal's consults
        RecyclerView list = (RecyclerView) view.get().findViewById(R.id.scroll_view_animal);
        // Index 6 is the seventh row, the last one; the test reads back the intent that was
        // started instead of launching it.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent consults = shadowOf(view.get()).getNextStartedActivity();
        assertEquals(ConsultListActivity.class.getName(), consults.getComponent().getClassName());
        // A missing extra would give the default -1 and fail the comparison.
        assertEquals(rex._id, consults.getLongExtra(Utils.ANIMAL_ID, -1));

        shadowOf(view.get()).clickMenuItem(R.id.edit_animal);
        // The edit form is built from the exact intent the record screen started, so every extra
        // it carries reaches RegisterAnimal.
        ActivityController<RegisterAnimal> edit = form(shadowOf(view.get()).getNextStartedActivity());
        assertEquals("Rex", ((EditText) edit.get().findViewById(R.id.name_et)).getText().toString());
        assertEquals("15-03-2020", ((Button) edit.get().findViewById(R.id.birthdate_bt)).getText().toString());
        // The form sets the owner and species spinners back to the positions chosen at
        // registration.
        assertEquals(1, ((Spinner) edit.get().findViewById(R.id.owner_sp)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) edit.get().findViewById(R.id.species_sp)).getSelectedItemPosition());
        // Only the weight changes; the checks below expect the same row to be updated, with the
        // photo kept and no second animal added.
        text(edit.get(), R.id.weight_et, "14");
        shadowOf(edit.get()).clickMenuItem(R.id.save);
        assertTrue(edit.get().isFinishing());
        // After a pause and resume, the record screen is expected to show the edited weight, so
        // the rows are read again only then.
        view.pause().resume();
        assertTrue(rows(view.get()).contains("Weight (kg): 14"));
        assertEquals(1, animals(ctx).size());
        assertEquals(rex.photo, animals(ctx).get(0).photo);

        // the animal's medicine, consult and exam go with it; another animal's stay
        SQLiteDatabase db = ctx.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Each table gets one row for Rex's id and one for the id just above it, so the delete can
        // be checked to remove only the rows tied to Rex.
        for (long animal : new long[]{rex._id, rex._id + 1}) {
            db.execSQL("INSERT INTO Medicine(name, animalid) VALUES('Vaccine', ?)", new Object[]{animal});
            db.execSQL("INSERT INTO Consult(date, animalid) VALUES('2021-01-01', ?)", new Object[]{animal});
            db.execSQL("INSERT INTO Exam(date, animalid) VALUES('2021-01-02', ?)", new Object[]{animal});
        }
        // Deleting shows a confirm dialog; the test presses its positive button and idles before
        // checking the results.
        shadowOf(view.get()).clickMenuItem(R.id.delete_animal);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(view.get().isFinishing());
        assertTrue(animals(ctx).isEmpty());
        // Deleting the animal also removes its photo copy from the app's files.
        assertFalse(photo.exists());
        for (String table : new String[]{"Medicine", "Consult", "Exam"}) {
            // In each of the three tables, no row is left under Rex's id, while the one row for
            // the other id is kept.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table, "animalid=?", new String[]{"" + rex._id}));
            assertEquals(table, 1, DatabaseUtils.queryNumEntries(db, table));
        }
        db.close();
    }

    @Test
    public void emptyNameIsRefusedAndNothingSaved() {
        RegisterAnimal register = form(new Intent(ctx, RegisterAnimal.class)).get();
        // Whitespace alone is expected to count as no name; the weight is filled in so that the
        // refusal is for the name.
        text(register, R.id.name_et, "   ");
        text(register, R.id.weight_et, "3");
        shadowOf(register).clickMenuItem(R.id.save);
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(ctx.getString(R.string.msg_name_required),
                shadowOf(alert).getMessage().toString());
        // The form stays open, and nothing reaches the database.
        assertFalse(register.isFinishing());
        assertTrue(animals(ctx).isEmpty());
    }

    @Test
    public void animalUnderOneMonthShowsNoAgeAndNoOwner() {
        // A birth date of today and an ownerId of -1, which the record screen is expected to show
        // as the no-owner text.
        AnimalDB kitten = new AnimalDB();
        kitten._id = -1;
        kitten.name = "Mia";
        kitten.ownerId = -1;
        Date today = new Date();
        // Stored as yyyy-MM-dd, the format the form saves in; Locale.US keeps the digits ASCII
        // whatever the default locale is.
        kitten.birthdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today);
        AnimalDAO dao = new AnimalDAO(ctx);
        long id = dao.save(kitten);
        dao.closeDB();

        List<String> rows = rows(record(id).get());
        // Under one month old, the birth date row holds only the dd-MM-yyyy date, with no age text
        // after it.
        assertTrue(rows.toString(), rows.contains("Birth date: "
                + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(today)));
        assertTrue(rows.toString(), rows.contains("Owner: " + ctx.getString(R.string.msg_noowner)));

        // day and month alone give no age
        assertEquals("", Utils.calculateAge("15-03"));
        // west of UTC, one born a month ago today is a month old at any hour of the day
        TimeZone zone = TimeZone.getDefault();
        // The hour of the current UTC day, from 0 to 23: milliseconds modulo one day, divided by
        // one hour. For example, 15:30 UTC gives 15.
        long hourOfDayUtc = System.currentTimeMillis() % 86400000L / 3600000L;
        // Chooses a west offset from that hour. From noon UTC on, UTC−12 keeps local time on the
        // same date (15:00 UTC is 03:00). Before noon, −86340000 ms, which is 23 h 59 min, puts
        // local time on the previous date (05:00 UTC is 05:01 the day before).
        TimeZone.setDefault(new SimpleTimeZone(hourOfDayUtc >= 12 ? -12 * 3600000 : -86340000, "west"));
        try {
            // Calendar.getInstance and the SimpleDateFormat made below both use the new default
            // zone, so "a month ago" is counted from the local date.
            Calendar born = Calendar.getInstance();
            born.add(Calendar.MONTH, -1);
            // For an animal born one month ago, the expected result is "0-1".
            assertEquals("0-1", Utils.calculateAge(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.getTime())));
        } finally {
            // Restoring the default zone in finally keeps the change from carrying into later
            // tests in the same JVM, even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
