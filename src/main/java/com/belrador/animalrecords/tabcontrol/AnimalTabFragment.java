/*
 * Shows the animals list in a tab, filtered by the text in the search box. Each onResume builds a
 * fresh AnimalAdapter and has it query with the current search text, and each later text change
 * asks that same adapter to query again. A tap passes the tapped animal's _id to
 * ViewAnimalRecycler, and the add button starts RegisterAnimal.
 */
package com.belrador.animalrecords.tabcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrador.animalrecords.MyRegisters;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.animal.AnimalAdapter;
import com.belrador.animalrecords.animal.RegisterAnimal;
import com.belrador.animalrecords.animal.ViewAnimalRecycler;
import com.belrador.animalrecords.database.animal.AnimalDB;

import java.util.ArrayList;

/**
 * Animals tab: the saved animals with their owners, a search by name and an add button.
 */
public class AnimalTabFragment extends Fragment implements TextWatcher {

    private ListView mListView;
    private EditText mSearch;
    /**
     * Replaced on every onResume; it is null until the first onResume, which afterTextChanged
     * checks for.
     */
    private AnimalAdapter mAnimalAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animals, container, false);
        mListView = (ListView) view.findViewById(R.id.animal_list);
        mSearch = (EditText) view.findViewById(R.id.search_animal);
        // The fragment is its own TextWatcher, and only afterTextChanged acts.
        mSearch.addTextChangedListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewAnimalRecycler.class);
                intent.putExtra(ViewAnimalRecycler.ANIMAL_VIEW,
                        mAnimalAdapter.getItem(position)._id);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.add_animal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterAnimal.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a record, or after an owner was deleted, shows the list as saved now
        MyRegisters.hasOwnerDeleted = false;
        loadList();
    }

    private void loadList() {
        // The name prefix typed so far, empty for every animal
        mAnimalAdapter = new AnimalAdapter(getActivity(), new ArrayList<AnimalDB>());
        // The search text survives a return to this tab, because the same text filters the new
        // list.
        mAnimalAdapter.queryList(mSearch.getText().toString());
        // Set after the query, so the list first appears already filtered.
        mListView.setAdapter(mAnimalAdapter);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The text can change before the first onResume; with no adapter yet, loadList applies the
        // text then.
        if (mAnimalAdapter != null) {
            mAnimalAdapter.queryList(s.toString());
        }
    }
}
