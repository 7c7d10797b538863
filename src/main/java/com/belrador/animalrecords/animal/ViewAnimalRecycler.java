/*
 * Shows one animal's record read from the database. onCreate takes the animal id from the
 * launching intent. Each onResume sets up the toolbar and reloads the record, so changes saved on
 * the edit screen appear on return. loadAnimalValues fills the header title and photo, then hands
 * the record and the owner's name to ViewAnimalAdapter for the details list. The menu opens the
 * edit screen or deletes the record after a confirmation dialog.
 */
package com.belrador.animalrecords.animal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrador.animalrecords.BaseActivity;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.owner.OwnerDAO;

import java.io.File;

/**
 * Shows one animal's record: a collapsing header with its name and photo, and a details list built
 * by ViewAnimalAdapter. It expects the animal's id in the extra named by ANIMAL_VIEW.
 */
public class ViewAnimalRecycler extends BaseActivity {

    /**
     * Key of the long extra holding the animal id; -1, the value used when the extra is missing,
     * makes the activity close.
     */
    public static final String ANIMAL_VIEW = "AnimalViewPosition";

    /**
     * Record set by loadAnimalValues; getOwnerName and deleteAnimal read it, so both depend on
     * that load having run first.
     */
    private AnimalDB mAnimalDB;
    private Uri mFileUri;
    private long mId;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_animal_recycler);

        // A missing extra gives -1. finish() here does not return from onCreate, and onResume
        // checks the same sentinel again, showing an error toast if it runs.
        mId = getIntent().getLongExtra(ANIMAL_VIEW, -1);
        if(mId == -1){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate rebuilds the header and the list each time the
        // screen comes back to the front.
        if(mId != -1){
            setToolbarInstance();
            loadAnimalValues();
        }else {
            Toast.makeText(this, getString(R.string.access_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setToolbarInstance(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    public void loadAnimalValues(){
        AnimalDAO animalDAO = new AnimalDAO(this);
        mAnimalDB = new AnimalDB();
        try {
            mAnimalDB = animalDAO.searchAnimal(mId);
        }catch (Exception e){
            // If the lookup fails, a toast is shown and the activity closes without building its
            // views.
            Toast.makeText(this, R.string.error_access_database, Toast.LENGTH_LONG).show();
            finish();
            animalDAO.closeDB();
            return;
        }
        // The database is also closed on the success path, before any view work, so it is released
        // whichever way the lookup ends.
        animalDAO.closeDB();

        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbar.setTitle(mAnimalDB.name);
        ImageView photo = (ImageView) findViewById(R.id.header);

        // The stored photo value becomes a Uri before setAnimalPhoto runs, because that method and
        // its click handler both read mFileUri.
        if(mAnimalDB.photo != null) {
            mFileUri = Uri.parse(mAnimalDB.photo);
        }else {
            mFileUri = null;
        }
        setAnimalPhoto(photo);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.scroll_view_animal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // getOwnerName reads mAnimalDB.ownerId, so it can only run after the lookup above has
        // succeeded.
        ViewAnimalAdapter viewAnimalAdapter = new ViewAnimalAdapter(mAnimalDB, getOwnerName(), this);
        recyclerView.setAdapter(viewAnimalAdapter);

    }

    /**
     * Shows the photo file when mFileUri points to a file that exists, and the default drawable
     * when the Uri is null or the file is gone.
     */
    private void setAnimalPhoto(ImageView photo){
        if (mFileUri != null) {
            File file = new File(mFileUri.getPath());

            if (file.exists()) {
                photo.setImageBitmap(Utils.convertUriToBitmap(mFileUri,
                        getContentResolver()));
            } else {
                photo.setImageResource(R.drawable.default_animal_photo);
            }
        } else {
            photo.setImageResource(R.drawable.default_animal_photo);
        }

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at click time because it may have been removed after
                // the header was drawn; with no file the click does nothing.
                if (mFileUri != null) {
                    File file = new File(mFileUri.getPath());

                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(mFileUri, "image/*");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns the owner's name, or an empty string when searchOwner finds no owner for the
     * record's ownerId.
     */
    private String getOwnerName(){
        String ownerName = "";
        OwnerDAO owner = new OwnerDAO(getApplicationContext());

        if(owner.searchOwner(mAnimalDB.ownerId) != null){
            ownerName = owner.searchOwner(mAnimalDB.ownerId).name;
        }
        owner.closeDB();

        return ownerName;
    }

    private void deleteAnimal(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.alt_deleteanimal));

        String strAlert = getString(R.string.alt_deleteanimal) + " " + mAnimalDB.name + "?";

        // Not cancelable, so back or an outside tap does not close the dialog; only OK or Cancel
        // do.
        alertDialogBuilder.setMessage(strAlert).setCancelable(false)
                .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Removes the animal through AnimalUtils, then closes this screen, since
                        // its record is gone.
                        AnimalUtils.removeAnimalData(mId, ViewAnimalRecycler.this);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.animal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the edit screen with this animal's id; onResume reloads the record on return,
            // so the edits show up.
            case R.id.edit_animal:
                Intent intent = new Intent(this,RegisterAnimal.class);
                intent.putExtra(RegisterAnimal.ANIMAL_EDIT, mId);
                startActivity(intent);
                break;
            case R.id.delete_animal:
                deleteAnimal();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
