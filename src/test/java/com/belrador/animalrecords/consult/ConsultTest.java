/*
 * Robolectric tests of an animal's consults, driven through the consult list, the consult form,
 * the consult view and the animal record's delete. setUp stores two animals through AnimalDAO and
 * gives the second one a consult, so each test can check that work on the first leaves the other's
 * rows alone. Screens started by a tap or menu item are taken from the starting activity and built
 * by hand from that intent. The list controller is paused and resumed afterwards so it reloads
 * before its rows are read. Row counts come straight from the database file with SQL, not through
 * the screens.
 */
package com.belrador.animalrecords.consult;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.animal.ViewAnimalRecycler;
import com.belrador.animalrecords.animal.consult.ConsultListActivity;
import com.belrador.animalrecords.animal.consult.RegisterConsult;
import com.belrador.animalrecords.animal.consult.ViewConsult;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.animal.consult.ConsultDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    private Context ctx;
    /**
     * Ids returned by AnimalDAO.save: animalId is the animal under test and otherAnimalId the
     * bystander.
     */
    private long animalId, otherAnimalId;

    /**
     * Runs before each test, so every test starts with no consults for Rex and one consult for
     * Mia.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        animalId = newAnimal("Rex");
        otherAnimalId = newAnimal("Mia");
        // another animal's consult stays out of Rex's list and survives his removal
        saveConsult(otherAnimalId);
    }

    @Test
    public void consultsAreAddedListedEditedAndDeleted() {
        // The list reads the animal from the ANIMAL_ID extra and starts empty, since setUp gave
        // this animal no consults.
        ActivityController<ConsultListActivity> list = Robolectric.buildActivity(ConsultListActivity.class,
                new Intent(ctx, ConsultListActivity.class).putExtra(Utils.ANIMAL_ID, animalId)).setup();
        ListView listView = (ListView) list.get().findViewById(R.id.consult_list);
        assertEquals(0, listView.getAdapter().getCount());

        shadowOf(list.get()).clickMenuItem(R.id.add_consult);
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        // The add form receives the list's animal id; a -1 here would mean the extra is missing.
        assertEquals(animalId, add.getLongExtra(Utils.ANIMAL_ID, -1));
        // Months are 0-based: (2016, 2, 5) saves March 5, 2016 and (2017, 0, 10) saves January 10,
        // 2017, as the date asserts below show.
        register(add, "Cough for two days", "", "Rest", 2016, 2, 5);
        // The list only shows the new consult after resuming, so every return from a child screen
        // is played as a pause and a resume.
        list.pause().resume();
        shadowOf(list.get()).clickMenuItem(R.id.add_consult);
        register(shadowOf(list.get()).getNextStartedActivity(), "", "Otitis", "", 2017, 0, 10);
        list.pause().resume();

        // newest first; each row shows its date and only its filled sections, also when recycled
        ListAdapter adapter = listView.getAdapter();
        // The 2017 consult is row 0 even though it was added second.
        assertEquals(2, adapter.getCount());
        // Row 1 is bound into row 0's view, so the asserts below also check that rebinding hides
        // what the earlier row showed.
        View row = adapter.getView(0, null, listView);
        assertEquals(Mask.formatDateFromDB("2017-01-10", Utils.TYPE_DAY_OF_WEEK), text(row, R.id.date_value));
        assertEquals("Otitis", text(row, R.id.diagnostics_value));
        assertSections(row, View.GONE, View.VISIBLE, View.GONE);
        row = adapter.getView(1, row, listView);
        assertEquals(Mask.formatDateFromDB("2016-03-05", Utils.TYPE_DAY_OF_WEEK), text(row, R.id.date_value));
        assertEquals("Cough for two days", text(row, R.id.anamnesis_value));
        assertEquals("Rest", text(row, R.id.treatment_value));
        assertSections(row, View.VISIBLE, View.GONE, View.VISIBLE);

        // open the older one: empty fields read msg_not_filled
        listView.performItemClick(row, 1, adapter.getItemId(1));
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(ViewConsult.class.getName(), open.getComponent().getClassName());
        ActivityController<ViewConsult> view = Robolectric.buildActivity(ViewConsult.class, open).setup();
        assertEquals("Cough for two days", text(view.get(), R.id.textViewAnamnesis));
        // The 2016 consult was saved without a diagnosis.
        assertEquals(ctx.getString(R.string.msg_not_filled), text(view.get(), R.id.textViewDiagnostics));

        // edit it: the form comes filled, the picker opens on its date
        shadowOf(view.get()).clickMenuItem(R.id.edit);
        // Null texts keep the loaded anamnesis and treatment, and a year of 0 keeps the date the
        // picker opened with. So only the diagnosis changes, and the date stays March 5, 2016.
        register(shadowOf(view.get()).getNextStartedActivity(), null, "Bronchitis", null, 0, 0, 0);
        view.pause().resume();
        assertEquals("Bronchitis", text(view.get(), R.id.textViewDiagnostics));
        assertEquals("Cough for two days", text(view.get(), R.id.textViewAnamnesis));
        assertEquals(Mask.formatDateFromDB("2016-03-05", Utils.TYPE_DAY_OF_WEEK),
                text(view.get(), R.id.textViewConsultDate));
        list.pause().resume();
        // The edit updates the consult in place: there are still two rows, and row 1 is still the
        // edited one because its date did not change.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Bronchitis", text(listView.getAdapter().getView(1, null, listView), R.id.diagnostics_value));

        // delete only after the confirm
        shadowOf(view.get()).clickMenuItem(R.id.delete);
        // The negative button leaves both of this animal's consults in the database.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, count("Consult", animalId));
        shadowOf(view.get()).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button deletes the consult and finishes the view screen.
        assertTrue(view.get().isFinishing());
        list.pause().resume();
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Otitis", text(listView.getAdapter().getView(0, null, listView), R.id.diagnostics_value));
        // Mia's consult from setUp is untouched.
        assertEquals(1, count("Consult", otherAnimalId));
    }

    /**
     * Rex gets two consults and two exams; Mia gets one exam besides her setUp consult. The Exam
     * rows go in by raw SQL, using the table's column names as they stand. Deleting Rex from his
     * record and confirming must remove all of his rows and none of Mia's.
     */
    @Test
    public void deletingTheAnimalRemovesItsConsultsAndExams() {
        saveConsult(animalId);
        saveConsult(animalId);
        SQLiteDatabase db = open();
        for (long id : new long[]{animalId, animalId, otherAnimalId}) {
            db.execSQL("INSERT INTO Exam(date, conducted_exam, resuts, notes, animalid) VALUES (?,?,?,?,?)",
                    new Object[]{"2016-03-05", "Blood count", "Normal", "", id});
        }
        // The handle is closed before the record activity opens the database itself.
        db.close();

        // the animal record's delete, confirmed
        ViewAnimalRecycler record = Robolectric.buildActivity(ViewAnimalRecycler.class,
                new Intent(ctx, ViewAnimalRecycler.class).putExtra(ViewAnimalRecycler.ANIMAL_VIEW, animalId))
                .setup().get();
        shadowOf(record).clickMenuItem(R.id.delete_animal);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(record.isFinishing());
        assertEquals(0, count("Consult", animalId));
        assertEquals(0, count("Exam", animalId));
        assertEquals(1, count("Consult", otherAnimalId));
        assertEquals(1, count("Exam", otherAnimalId));
    }

    /** Fills the form the intent opens (null leaves a field as loaded), saves and confirms the date. */
    private void register(Intent intent, String anamnesis, String diagnostics, String treatment,
                          int year, int month, int day) {
        // Saving does not finish the form at once: it shows a date picker, and the form is
        // expected to finish once the picker's positive button is pressed.
        assertEquals(RegisterConsult.class.getName(), intent.getComponent().getClassName());
        RegisterConsult form = Robolectric.buildActivity(RegisterConsult.class, intent).setup().get();
        setText(form, R.id.anamnesis_et, anamnesis);
        setText(form, R.id.diagnostics_et, diagnostics);
        setText(form, R.id.treatment_et, treatment);
        shadowOf(form).clickMenuItem(R.id.save);
        // The idle lets the picker show, so getLatestDialog returns it.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year of 0 or less keeps the date the picker opened with.
        if (year > 0) {
            picker.updateDate(year, month, day);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    /**
     * Stores a consult dated 2018-01-01 for the given animal, with every text field set to "x". An
     * _id of -1 is what these tests give a record not yet stored.
     */
    private void saveConsult(long animal) {
        ConsultDB c = new ConsultDB();
        c._id = -1;
        c.animalid = animal;
        c.date = "2018-01-01";
        c.anamnesis = c.physical_examination = c.requested_exams = c.diagnostics = c.treatment = "x";
        ConsultDAO dao = new ConsultDAO(ctx);
        dao.save(c);
        dao.closeDB();
    }

    private long newAnimal(String name) {
        AnimalDB animal = new AnimalDB();
        animal._id = -1;
        animal.name = name;
        AnimalDAO dao = new AnimalDAO(ctx);
        // Returns the id the DAO assigns on save.
        long id = dao.save(animal);
        dao.closeDB();
        return id;
    }

    private SQLiteDatabase open() {
        // Opens the app's database file by name, outside the DAOs; each caller closes it.
        return ctx.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    private long count(String table, long animal) {
        SQLiteDatabase db = open();
        // Counts the table's rows whose animalid matches, with the id passed as a bound argument.
        long n = DatabaseUtils.queryNumEntries(db, table, "animalid=?", new String[]{String.valueOf(animal)});
        db.close();
        return n;
    }

    /**
     * Checks which section labels a consult row shows. Physical examination and requested exams
     * are never filled in these tests, so they must always be GONE.
     */
    private static void assertSections(View row, int anamnesis, int diagnostics, int treatment) {
        assertEquals(anamnesis, row.findViewById(R.id.anamnesis_label).getVisibility());
        assertEquals(diagnostics, row.findViewById(R.id.diagnostics_label).getVisibility());
        assertEquals(treatment, row.findViewById(R.id.treatment_label).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.physical_examination_label).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.requested_exams_label).getVisibility());
    }

    private static void setText(Activity a, int id, String value) {
        // A null value skips the field and leaves the loaded text; an empty string clears it.
        if (value != null) {
            ((EditText) a.findViewById(id)).setText(value);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks up the view through the decor view, so activities share the View overload.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
