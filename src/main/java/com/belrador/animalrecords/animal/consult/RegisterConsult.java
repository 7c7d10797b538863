/*
 * Form for adding or editing one consult of an animal. The animal id and, when editing, the
 * consult id come from the launching intent, and an existing record is loaded into the five text
 * fields. Saving goes through a date picker: the Save item opens it, and only a confirmed date
 * writes the record through ConsultDAO and closes the screen. hasConfirmed and the picker view's
 * visibility together filter out the extra date callbacks that older Android versions send.
 */
package com.belrador.animalrecords.animal.consult;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.consult.ConsultDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegisterConsult extends AppCompatActivity {
    private static final String TAG = "RegisterConsult";

    /**
     * Key of the long extra with the id of the consult to edit; -1, when it is absent, means a new
     * consult.
     */
    public static final String CONSULT_REFERENCE = "ConsultAnimalReference";
    /**
     * Date in the stored database form. It stays empty for a new consult, which makes the picker
     * open on today.
     */
    public String consultDate = "";

    private EditText anamnesis, physical_examination, requested_exams, diagnostics, treatment;

    private ConsultDB cdb;
    private long mId = -1;
    private long mAnimalId = -1;

    /**
     * Cleared by the pre-Lollipop Cancel button so that the date callback following a cancel does
     * not save.
     */
    private boolean hasConfirmed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_consult);

        mAnimalId = getIntent().getLongExtra(Utils.ANIMAL_ID, -1);
        mId = getIntent().getLongExtra(CONSULT_REFERENCE, -1);

        if (mId != -1) {
            ConsultDAO consultDAO = new ConsultDAO(this);
            // The record is loaded only when a consult id was given; otherwise cdb stays null and
            // the form starts empty.
            cdb = consultDAO.searchConsult(mId);
            consultDAO.closeDB();
        }

        setToolbarInstance();
        // The EditTexts must be bound here before setConsultValues writes into them.
        setInstancesValues();

        if (cdb != null) {
            setConsultValues();
        }
    }

    private void setToolbarInstance() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.consult_registration));
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    private void setInstancesValues() {
        anamnesis = (EditText) findViewById(R.id.anamnesis_et);
        physical_examination = (EditText) findViewById(R.id.physical_examination_et);
        requested_exams = (EditText) findViewById(R.id.requested_exams_et);
        diagnostics = (EditText) findViewById(R.id.diagnostics_et);
        treatment = (EditText) findViewById(R.id.treatment_et);
    }

    private void setConsultValues() {
        // Keeps only the text before the first space of the stored date, which the picker later
        // parses as yyyy-MM-dd.
        String date[] = cdb.date.split(" ");
        consultDate = date[0];

        if (!cdb.anamnesis.contentEquals("")) {
            anamnesis.setText(cdb.anamnesis);
        }
        if (!cdb.physical_examination.contentEquals("")) {
            physical_examination.setText(cdb.physical_examination);
        }
        if (!cdb.requested_exams.contentEquals("")) {
            requested_exams.setText(cdb.requested_exams);
        }
        if (!cdb.diagnostics.contentEquals("")) {
            diagnostics.setText(cdb.diagnostics);
        }
        if (!cdb.treatment.contentEquals("")) {
            treatment.setText(cdb.treatment);
        }
    }

    private void prepareToSaveConsult() {
        ConsultDB consultDB = new ConsultDB();

        consultDB.animalid = mAnimalId;
        consultDB.date = consultDate;
        consultDB.anamnesis = anamnesis.getText().toString();
        consultDB.physical_examination = physical_examination.getText().toString();
        consultDB.requested_exams = requested_exams.getText().toString();
        consultDB.diagnostics = diagnostics.getText().toString();
        consultDB.treatment = treatment.getText().toString();
        // Holds -1 for a new consult and the loaded id when editing; the DAO receives it along
        // with the rest of the record.
        consultDB._id = mId;

        saveConsult(consultDB);
        finish();
    }

    private long saveConsult(ConsultDB consultDB) {
        long retorno;

        ConsultDAO consultDAO = new ConsultDAO(this);
        // The DAO's return value is passed back, but prepareToSaveConsult does not use it.
        retorno = consultDAO.save(consultDB);
        consultDAO.closeDB();

        return retorno;
    }

    public void showDatePickerDialog(String date) {
        // a cancel in an earlier dialog must not block this one
        hasConfirmed = true;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            // When parsing fails, as it does for the empty date of a new consult, calendar keeps
            // the current date, so the picker opens on today.
            calendar.setTime(sdf.parse(date));
        } catch (ParseException p) {
            Log.d(TAG, "Date - wrong format");
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Older pickers call this again as the dialog closes, on OK and on back
                        // alike, when its view is already gone: only the call from OK saves.
                        if (hasConfirmed && view.isShown()) {
                            // monthOfYear is zero-based, hence the +1. Picking day 5 of the first
                            // month gives "5-1-" plus the year, which Mask then converts to the
                            // stored form.
                            consultDate = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                            consultDate = Mask.formatDateToDB(consultDate, Utils.TYPE_DEFAULT);
                            prepareToSaveConsult();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // older pickers report the date even when cancelled
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hasConfirmed = false;
                        }
            });
        }

        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:

                // Save does not write at once; it opens the date picker preset to the current
                // consult date.
                showDatePickerDialog(consultDate);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
