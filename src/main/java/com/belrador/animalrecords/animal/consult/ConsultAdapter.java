/*
 * Adapts a list of consult records to rows of a list view. A row layout is inflated only when no
 * view is offered for reuse, and its six text views are kept in a Holder stored as the row's tag.
 * Each row shows the formatted date, then each of the five text sections. A section with an empty
 * value has its labelled block hidden.
 */
package com.belrador.animalrecords.animal.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Mask;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;

import java.util.List;

public class ConsultAdapter extends BaseAdapter{
    /**
     * The records shown; may be null, which getCount reports as zero rows.
     */
    private List<ConsultDB> mList;
    private Context mContext;

    public ConsultAdapter(Context context, List<ConsultDB> objects){
        super();
        mList = objects;
        mContext = context;
    }

    @Override
    public int getCount(){
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ConsultDB getItem(int position){
        return mList.get(position);
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent){
        // gets the view
        View linhaControle = convertedView;
        Holder holder;

        // when is created
        if (linhaControle == null){
            // Inflated with attachToRoot false, so the list view, not the inflater, adds the row
            // to its parent.
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            linhaControle = inflater.inflate(R.layout.adapter_consult, parent, false);

            TextView consult_date   = (TextView)linhaControle.findViewById(R.id.date_value);
            TextView anamnesis      = (TextView)linhaControle.findViewById(R.id.anamnesis_value);
            TextView physical_examination   = (TextView)linhaControle.findViewById(R.id.physical_examination_value);
            TextView requested_exams   = (TextView)linhaControle.findViewById(R.id.requested_exams_value);
            TextView diagnostics   = (TextView)linhaControle.findViewById(R.id.diagnostics_value);
            TextView treatment   = (TextView)linhaControle.findViewById(R.id.treatment_value);

            // The Holder is built only for a new row; a reused row already carries one in its tag,
            // which is read below.
            linhaControle.setTag(new Holder(consult_date, anamnesis, physical_examination, requested_exams, diagnostics, treatment));
        }

        // The label blocks are not kept in the Holder, so they are looked up again on every call,
        // new row or reused.
        LinearLayout anamnesisLayout = (LinearLayout)linhaControle.findViewById(R.id.anamnesis_label);
        LinearLayout physicalExaminationLayout = (LinearLayout)linhaControle.findViewById(R.id.physical_examination_label);
        LinearLayout requestedExamsLayout = (LinearLayout)linhaControle.findViewById(R.id.requested_exams_label);
        LinearLayout diagnosticsLayout = (LinearLayout)linhaControle.findViewById(R.id.diagnostics_label);
        LinearLayout treatmentLayout = (LinearLayout)linhaControle.findViewById(R.id.treatment_label);

        holder = (Holder)linhaControle.getTag();

        // Mask turns the stored date into a display form that includes the day of the week.
        holder.consult_date.setText(Mask.formatDateFromDB(mList.get(position).date, Utils.TYPE_DAY_OF_WEEK));

        // Each section sets visibility in both branches because a reused row keeps whatever state
        // the previous item left. The five text fields must be non-null, since contentEquals is
        // called on them.
        if(!mList.get(position).anamnesis.contentEquals("")) {
            holder.anamnesis.setText(mList.get(position).anamnesis);
            anamnesisLayout.setVisibility(View.VISIBLE);
        }else {
            anamnesisLayout.setVisibility(View.GONE);
        }
        if(!mList.get(position).physical_examination.contentEquals("")) {
            holder.physical_examination.setText(mList.get(position).physical_examination);
            physicalExaminationLayout.setVisibility(View.VISIBLE);
        }else {
            physicalExaminationLayout.setVisibility(View.GONE);
        }
        if(!mList.get(position).requested_exams.contentEquals("")) {
            holder.requested_exams.setText(mList.get(position).requested_exams);
            requestedExamsLayout.setVisibility(View.VISIBLE);
        }else {
            requestedExamsLayout.setVisibility(View.GONE);

        }
        if(!mList.get(position).diagnostics.contentEquals("")) {
            holder.diagnostics.setText(mList.get(position).diagnostics);
            diagnosticsLayout.setVisibility(View.VISIBLE);
        }else {
            diagnosticsLayout.setVisibility(View.GONE);
        }
        if(!mList.get(position).treatment.contentEquals("")) {
            holder.treatment.setText(mList.get(position).treatment);
            treatmentLayout.setVisibility(View.VISIBLE);
        }else {
            treatmentLayout.setVisibility(View.GONE);
        }

        return linhaControle;
    }

    /**
     * Caches the six text views of one row so that reusing the row skips their lookups.
     */
    class Holder{
        private TextView consult_date, anamnesis, physical_examination, requested_exams, diagnostics, treatment;

        public Holder (TextView _consult_date, TextView _anamnesis, TextView _physical_examination, TextView _requested_exams,
                       TextView _diagnostics, TextView _treatment
        ){
            consult_date = _consult_date;
            anamnesis = _anamnesis;
            physical_examination = _physical_examination;
            requested_exams =_requested_exams;
            diagnostics = _diagnostics;
            treatment = _treatment;
        }
    }
}
