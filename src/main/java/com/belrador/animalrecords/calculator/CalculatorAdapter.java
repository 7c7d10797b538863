/*
 * Shows CalculatorItem entries as rows with an icon, a label, a summary and a premium badge, and
 * opens the calculator behind a row. Each ViewHolder forwards its click and adapter position to
 * the listener set through setRecyclerViewClickListerner; in CalculatorActivity, that listener
 * calls openActivity back. Premium rows show the badge, and lead to the upgrade prompt instead of
 * their screen, only while Utils.hasUserPV is false for the context.
 */
package com.belrador.animalrecords.calculator;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.component.widget.RecyclerViewClickListener;

import java.util.List;

public class CalculatorAdapter extends RecyclerView.Adapter<CalculatorAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list object itself is kept, so positions line up with the list the activity
     * built.
     */
    private List<CalculatorItem> mList;
    private Context mContext;
    private RecyclerViewClickListener mRecyclerViewClickListener;

    public CalculatorAdapter(Context context, List<CalculatorItem> calcList) {
        this.mList = calcList;
        this.mContext = context;
        // The same context also serves the Utils.hasUserPV check and starts the calculator
        // screens.
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.adapter_calculator_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CalculatorItem calculatorItem = mList.get(position);

        holder.icon.setImageResource(calculatorItem.icon);
        holder.label.setText(calculatorItem.label);
        holder.summary.setText(calculatorItem.summary);

        // Visibility is set in both branches because holders are reused; otherwise a reused view
        // would keep a previous row's badge state.
        if (calculatorItem.premiumItem && !Utils.hasUserPV(mContext))
            holder.premiumItem.setVisibility(View.VISIBLE);
        else
            holder.premiumItem.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Until a listener is set, row taps are ignored.
     */
    public void setRecyclerViewClickListerner(RecyclerViewClickListener r) {
        mRecyclerViewClickListener = r;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView label, summary;
        private ImageView premiumItem;

        public ViewHolder(View itemView) {

            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.calc_icon);
            label = (TextView) itemView.findViewById(R.id.calc_label);
            summary = (TextView) itemView.findViewById(R.id.calc_summary);
            premiumItem = (ImageView) itemView.findViewById(R.id.calc_premium);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mRecyclerViewClickListener != null) {
                mRecyclerViewClickListener.onClickListener(v, getAdapterPosition());
            }
        }
    }

    /**
     * A premium item, opened by a user for whom hasUserPV is false, goes to upgradeVersion. Every
     * other item starts the activity matching its id, and an id with no case starts nothing.
     */
    public void openActivity(int position) {

        CalculatorItem calculatorItem = mList.get(position);

        if (calculatorItem.premiumItem && !Utils.hasUserPV(mContext)) {
            upgradeVersion();
        } else {
            switch (calculatorItem.id) {
                case Utils.ID_CALC_CONVESION:
                    mContext.startActivity(new Intent(mContext, ConvertionActivity.class));
                    break;
                case Utils.ID_CALC_DOSAGE:
                    mContext.startActivity(new Intent(mContext, DosageActivity.class));
                    break;
                case Utils.ID_CALC_ANIMAL_AGE:
                    mContext.startActivity(new Intent(mContext, AnimalAgeActivity.class));
                    break;
                case Utils.ID_CALC_FLUID_INFUSION:
                    mContext.startActivity(new Intent(mContext, FluidInfusionActivity.class));
                    break;
                case Utils.ID_CALC_FLUID_REPLACEMENT:
                    mContext.startActivity(new Intent(mContext, FluidReplaceActivity.class));
                    break;
                case Utils.ID_CALC_CONTINUOS_INFUSION:
                    mContext.startActivity(new Intent(mContext, ContinuousInfusionActivity.class));
                    break;
                case Utils.ID_CALC_TRANSFUSION_TOTAL:
                    mContext.startActivity(new Intent(mContext, TotalTransfusionActivity.class));
                    break;
            }
        }
    }

    /**
     * The upgrade prompt comes from CalculatorActivity; with any other context nothing happens.
     */
    private void upgradeVersion() {
        if (mContext instanceof CalculatorActivity) {
            ((CalculatorActivity) mContext).onUpgradeAppButtonClicked();
        }
    }
}
