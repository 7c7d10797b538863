/*
 * A form for adding, editing or deleting an owner. onCreate reads the id extra, loads the stored
 * owner when an id is set, binds the seven EditTexts and fills them from the loaded record. The
 * menu always offers save, and offers delete only when a record was loaded. Saving builds a new
 * OwnerDB from the fields with mId as its id, so OwnerDAO.save updates that row, or inserts one
 * when the id is -1. Each database step opens its own OwnerDAO and closes it straight after.
 */
package com.belrador.animalrecords.owner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.belrador.animalrecords.MyRegisters;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.owner.OwnerDAO;
import com.belrador.animalrecords.database.owner.OwnerDB;

/**
 * Creates or edits an owner. It takes the owner's id in the Utils.OWNER_ID extra; without it the
 * form starts empty and saving inserts a new owner.
 */
public class RegisterOwner extends AppCompatActivity {

    private EditText name, cpf, phone, address, city, zipcode, email;

    /**
     * The record loaded for mId. It stays null for a new owner or when no row has the id, and a
     * null record also hides delete.
     */
    private OwnerDB odb;
    /**
     * -1 means a new owner. It is copied into the record on save, so OwnerDAO.save inserts for -1
     * and updates otherwise.
     */
    private long mId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_owner);

        // A missing extra yields the default of -1.
        mId = getIntent().getLongExtra(Utils.OWNER_ID, -1);

        if (mId != -1) {
            OwnerDAO ownerDAO = new OwnerDAO(this);
            // This is null if the row is gone; the form then starts empty, but mId stays set, so
            // saving runs an update on that id.
            odb = ownerDAO.searchOwner(mId);
            ownerDAO.closeDB();
        }

        setToolbarInstance();
        // The fields must be bound before setOwnerValues writes into them.
        setInstancesValues();

        if (odb != null) {
            setOwnerValues();
        }
    }

    private void setToolbarInstance() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar; then no title or up arrow is set.
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.owner_registration));
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Shows the up arrow, whose press arrives as android.R.id.home in
                // onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    private void setInstancesValues() {
        name = (EditText) findViewById(R.id.name_et);
        cpf = (EditText) findViewById(R.id.cpf_et);
        phone = (EditText) findViewById(R.id.phone_et);
        address = (EditText) findViewById(R.id.address_et);
        city = (EditText) findViewById(R.id.city_et);
        zipcode = (EditText) findViewById(R.id.zipcode_et);
        email = (EditText) findViewById(R.id.email_et);
    }

    private void setOwnerValues() {
        name.setText(odb.name);
        cpf.setText(odb.cpf);
        phone.setText(odb.phone);
        address.setText(odb.address);
        city.setText(odb.city);
        zipcode.setText(odb.zipcode);
        email.setText(odb.email);
    }

    /**
     * Builds the record from the form and saves it, then closes the screen. An empty name is
     * refused and nothing is saved.
     */
    private void prepareToSaveOwner() {
        // trim makes a name of only spaces count as empty.
        if (name.getText().toString().trim().contentEquals("")) {
            Utils.showAlertDialog(getString(R.string.msg_owner_name_required), this);
            return;
        }

        OwnerDB ownerDB = new OwnerDB();

        ownerDB._id = mId;
        // Only the name is trimmed; the other fields are saved as typed, empty strings included.
        ownerDB.name = name.getText().toString().trim();
        ownerDB.cpf = cpf.getText().toString();
        ownerDB.phone = phone.getText().toString();
        ownerDB.address = address.getText().toString();
        ownerDB.city = city.getText().toString();
        ownerDB.zipcode = zipcode.getText().toString();
        ownerDB.email = email.getText().toString();

        OwnerDAO ownerDAO = new OwnerDAO(this);
        // The returned id is not used, and the screen closes whether the row was inserted or
        // updated.
        ownerDAO.save(ownerDB);
        ownerDAO.closeDB();

        // Back on the owners tab, onResume reloads the list and shows the change.
        finish();
    }

    /**
     * Asks for confirmation first; the dialog is not cancelable by back. OK removes the owner only,
     * so its animals show no owner, and tells MyRegisters to reload the animals.
     */
    private void deleteOwner() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.alt_deleteowner));

        // odb is not null here, because the delete item is inflated only when a record was loaded.
        String strAlert = getString(R.string.alt_deleteowner) + " " + odb.name + "?";

        alertDialogBuilder.setMessage(strAlert).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        OwnerDAO ownerDAO = new OwnerDAO(RegisterOwner.this);
                        // Deletes by mId, the id that odb was loaded with.
                        ownerDAO.delete(mId);
                        ownerDAO.closeDB();
                        // AnimalTabFragment sets this back to false on its next onResume, where it
                        // reloads the list.
                        MyRegisters.hasOwnerDeleted = true;
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; nothing is deleted.
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Save is inflated first, so its items come before the delete item.
        inflater.inflate(R.menu.save, menu);
        // Only a saved owner can be deleted.
        if (odb != null) {
            inflater.inflate(R.menu.owner, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no default case; any other id goes straight to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without saving, so typed changes are dropped.
                finish();
                break;
            case R.id.save:
                prepareToSaveOwner();
                break;
            case R.id.delete_owner:
                deleteOwner();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
