/*
 * Lists every owner sorted by name, with the name on the first line and the phone on the second.
 * Each onResume loads the list through a short-lived OwnerDAO and sets a new adapter. A tap opens
 * RegisterOwner with the owner's id extra, while the add button opens it with no extra, so the
 * form starts empty.
 */
package com.belrador.animalrecords.tabcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.owner.OwnerDAO;
import com.belrador.animalrecords.database.owner.OwnerDB;
import com.belrador.animalrecords.owner.RegisterOwner;

import java.util.List;

/**
 * The Owners tab: the saved owners by name, each with its phone. A tap opens the owner's form
 * and the add button opens an empty one.
 */
public class OwnerTabFragment extends Fragment {

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owners, container, false);

        mListView = (ListView) view.findViewById(R.id.owner_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the OwnerDB itself, so its _id is the database key.
                OwnerDB ownerDB = (OwnerDB) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), RegisterOwner.class);
                intent.putExtra(Utils.OWNER_ID, ownerDB._id);
                startActivity(intent);
            }
        });

        // Without the id extra, RegisterOwner treats the form as a new owner.
        Button add = (Button) view.findViewById(R.id.add_owner);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterOwner.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every return, so owners added, renamed or deleted show here.
        OwnerDAO ownerDAO = new OwnerDAO(getActivity());
        // getOwnerList returns an empty list when there are no owners, so the list shows blank.
        // The connection can close straight after, since the adapter keeps only the loaded
        // records.
        mListView.setAdapter(new OwnerAdapter(getActivity(), ownerDAO.getOwnerList()));
        ownerDAO.closeDB();
    }

    private static class OwnerAdapter extends ArrayAdapter<OwnerDB> {

        OwnerAdapter(Context context, List<OwnerDB> owners) {
            // simple_list_item_2 has text1 and text2; ArrayAdapter fills text1 with toString,
            // which is the name.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, owners);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super handles view reuse and text1, so only text2 is set here.
            View view = super.getView(position, convertView, parent);
            // The phone goes into text2; a null phone leaves the second line empty.
            OwnerDB ownerDB = getItem(position);
            ((TextView) view.findViewById(android.R.id.text2)).setText(ownerDB.phone);
            return view;
        }
    }
}
