/*
 * Shows one consult, read from the database by the id in the launching intent. The fields are
 * loaded in onResume rather than onCreate, so returning from the edit screen shows the saved
 * changes. The menu opens RegisterConsult for this consult and its animal, or deletes the consult
 * after confirmation and closes the screen.
 */
package com.belrador.animalrecords.animal.consult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.consult.ConsultDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;

public class ViewConsult extends AppCompatActivity {

    /**
     * Key of the long extra with the consult id; a missing extra gives -1.
     */
    public static final String CONSULT_ID = "consult_id";

    /**
     * mAnimalId is known only after setValues loads the record; the edit action passes it on.
     */
    private long mId, mAnimalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewconsult);

        setToolbarInstance();
        mId = getIntent().getLongExtra(CONSULT_ID, -1);
    }

    private void setToolbarInstance(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    private void setValues(){
        TextView consultDate = (TextView) findViewById(R.id.textViewConsultDate);
        TextView anamnesis = (TextView) findViewById(R.id.textViewAnamnesis);
        TextView physicalExamination = (TextView) findViewById(R.id.textViewPhysicalExamination);
        TextView requestedExams = (TextView) findViewById(R.id.textViewRequestedExams);
        TextView diagnostics = (TextView) findViewById(R.id.textViewDiagnostics);
        TextView treatment = (TextView) findViewById(R.id.textViewTreatment);

        ConsultDAO consultDAO = new ConsultDAO(this);
        // setValues expects the record to exist, since its fields are read below without a null
        // check.
        ConsultDB consultDB = consultDAO.searchConsult(mId);
        consultDAO.closeDB();

        mAnimalId = consultDB.animalid;

        // Each empty field shows the msg_not_filled text instead of a blank, and the date is
        // formatted with its day of the week.
        if(!consultDB.date.contentEquals("")) {
            consultDate.setText(Mask.formatDateFromDB(consultDB.date, Utils.TYPE_DAY_OF_WEEK));
        }else {
            consultDate.setText(R.string.msg_not_filled);
        }
        if(!consultDB.anamnesis.equals("")) {
            anamnesis.setText(consultDB.anamnesis);
        }else {
            anamnesis.setText(R.string.msg_not_filled);
        }
        if (!consultDB.physical_examination.equals("")) {
            physicalExamination.setText(consultDB.physical_examination);
        }else {
            physicalExamination.setText(R.string.msg_not_filled);
        }
        if(!consultDB.requested_exams.equals("")) {
            requestedExams.setText(consultDB.requested_exams);
        }else {
            requestedExams.setText(R.string.msg_not_filled);
        }
        if(!consultDB.diagnostics.equals("")) {
            diagnostics.setText(consultDB.diagnostics);
        }else {
            diagnostics.setText(R.string.msg_not_filled);
        }
        if(!consultDB.treatment.equals("")) {
            treatment.setText(consultDB.treatment);
        }else {
            treatment.setText(R.string.msg_not_filled);
        }
    }

    private void deleteConsult(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.alt_deleteconsult));

        String strAlert = getString(R.string.alt_deleteconsult) + "?";

        // Not cancelable, so only OK or Cancel close the dialog.
        alertDialogBuilder.setMessage(strAlert).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConsultDAO consultDAO = new ConsultDAO(getApplicationContext());
                        // Deletes by the consult id, then closes the screen, since its record is
                        // gone.
                        consultDAO.delete(mId);
                        consultDAO.closeDB();
                        finish();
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.viewrecords, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.edit:
                // RegisterConsult needs both ids: the consult to load and the animal id it writes
                // into the saved record.
                Intent i = new Intent(this, RegisterConsult.class);
                i.putExtra(RegisterConsult.CONSULT_REFERENCE, mId);
                i.putExtra(Utils.ANIMAL_ID, mAnimalId);
                startActivity(i);
                break;
            case R.id.delete:
                deleteConsult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the screen and reads the record from the database again.
        setValues();
    }
}
