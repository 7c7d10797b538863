package com.belrador.animalrecords.animal.consult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.consult.ConsultDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;

/**
 * Lists one animal's consults, newest first. It expects the animal id in the Utils.ANIMAL_ID
 * extra; a tap opens the consult and the add action registers a new one.
 */
public class ConsultListActivity extends AppCompatActivity {

    private long mAnimalId;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);

        mAnimalId = getIntent().getLongExtra(Utils.ANIMAL_ID, -1);

        setToolbarInstance();

        mListView = (ListView) findViewById(R.id.consult_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ConsultAdapter's item id is the row position, so the consult gives its own id.
                ConsultDB consultDB = (ConsultDB) parent.getItemAtPosition(position);
                Intent intent = new Intent(ConsultListActivity.this, ViewConsult.class);
                intent.putExtra(ViewConsult.CONSULT_ID, consultDB._id);
                startActivity(intent);
            }
        });
    }

    private void setToolbarInstance() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.consults));
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every return, so consults added, edited or deleted show here.
        ConsultDAO consultDAO = new ConsultDAO(this);
        mListView.setAdapter(new ConsultAdapter(this, consultDAO.searchConsultsFromAnimal(mAnimalId)));
        consultDAO.closeDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.consult_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_consult:
                Intent intent = new Intent(this, RegisterConsult.class);
                intent.putExtra(Utils.ANIMAL_ID, mAnimalId);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
