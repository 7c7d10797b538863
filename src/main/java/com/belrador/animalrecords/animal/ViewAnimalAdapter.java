package com.belrador.animalrecords.animal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.animal.consult.ConsultListActivity;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.AnimalDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one animal's details as label and value rows, then a last row that opens its consults.
 * Text fields left empty get no row.
 */
public class ViewAnimalAdapter extends RecyclerView.Adapter<ViewAnimalAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private AnimalDB mAnimalDB;
    /**
     * Label and value of each detail row. The consults row comes after them.
     */
    private List<String[]> mDetails = new ArrayList<String[]>();

    /**
     * An empty ownerName means the animal's owner was not found.
     */
    public ViewAnimalAdapter(AnimalDB animalDB, String ownerName, Context context) {
        mAnimalDB = animalDB;
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources resources = context.getResources();
        // species and gender are positions in these arrays, as RegisterAnimal saves them.
        addDetail(R.string.animal_species,
                resources.getStringArray(R.array.animal_species_list)[animalDB.species]);
        addDetail(R.string.animal_race, animalDB.race);
        addDetail(R.string.animal_gender,
                resources.getStringArray(R.array.animal_gender_list)[animalDB.gender]);
        // calculateAge gives "" for an empty date, which ageFormat cannot read, so the row shows
        // only when a date is set.
        if (animalDB.birthdate != null && !animalDB.birthdate.contentEquals("")) {
            addDetail(R.string.animal_birthdate, Mask.ageFormat(
                    Mask.formatDateFromDB(animalDB.birthdate, Utils.TYPE_DEFAULT),
                    Utils.calculateAge(animalDB.birthdate), context));
        }
        addDetail(R.string.animal_weight, animalDB.weight);
        addDetail(R.string.animal_pelage, animalDB.pelage);
        addDetail(R.string.animal_temper, animalDB.temper);
        addDetail(R.string.animal_microchip, animalDB.microchip);
        if (ownerName.contentEquals("")) {
            ownerName = context.getString(R.string.msg_noowner);
        }
        addDetail(R.string.animal_owner, ownerName);
    }

    private void addDetail(int label, String value) {
        if (value != null && !value.contentEquals("")) {
            mDetails.add(new String[]{mContext.getString(label), value});
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_view_animal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Visibility is set in both branches because a recycled row keeps the previous row's
        // state.
        if (position < mDetails.size()) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(mDetails.get(position)[0]);
            holder.value.setText(mDetails.get(position)[1]);
        } else {
            holder.label.setVisibility(View.GONE);
            holder.value.setText(R.string.animal_consults);
        }
    }

    @Override
    public int getItemCount() {
        return mDetails.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView label, value;

        public ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.detail_label);
            value = (TextView) itemView.findViewById(R.id.detail_value);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the last row, the consults one, reacts to a tap.
            if (getAdapterPosition() == mDetails.size()) {
                Intent intent = new Intent(mContext, ConsultListActivity.class);
                intent.putExtra(Utils.ANIMAL_ID, mAnimalDB._id);
                mContext.startActivity(intent);
            }
        }
    }
}
