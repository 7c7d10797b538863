/*
 * Lists the available calculators in a RecyclerView. onCreate builds a fixed list of
 * CalculatorItem entries and wires it to a CalculatorAdapter. The list is a single column in
 * portrait and a two-column grid otherwise. Row taps reach onClickListener through the adapter's
 * listener and are handed back to the adapter's openActivity, which chooses either the calculator
 * screen or the upgrade prompt.
 */
package com.belrador.animalrecords.calculator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrador.animalrecords.BaseActivity;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.component.widget.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends BaseActivity implements RecyclerViewClickListener {

    private List<CalculatorItem> calcList;

    private CalculatorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_list);
        populateCalcList();
        createListView();
    }

    /**
     * List order fixes both the on-screen order and the positions openActivity receives. Each id
     * must match a case in the adapter's switch, or tapping that row starts nothing. The last four
     * entries are flagged premium.
     */
    private void populateCalcList() {

        calcList = new ArrayList<>();

        calcList.add(new CalculatorItem(Utils.ID_CALC_CONVESION, R.drawable.conversion,
                R.string.calc_conversion_perc_mg, R.string.conversion_desc, false));
        calcList.add(new CalculatorItem(Utils.ID_CALC_DOSAGE, R.drawable.dosage,
                R.string.calc_dosage, R.string.dosage_desc, false));
        calcList.add(new CalculatorItem(Utils.ID_CALC_ANIMAL_AGE, R.drawable.animal_age,
                R.string.calc_animal_age, R.string.animal_age_desc, false));
        // Premium items
        calcList.add(new CalculatorItem(Utils.ID_CALC_FLUID_INFUSION, R.drawable.fluid_infusion,
                R.string.calc_fluid_infusion, R.string.fluid_infusion_desc, true));
        calcList.add(new CalculatorItem(Utils.ID_CALC_FLUID_REPLACEMENT, R.drawable.fluid_replace,
                R.string.calc_fluid_replacement, R.string.fluid_replacement_desc, true));
        calcList.add(new CalculatorItem(Utils.ID_CALC_CONTINUOS_INFUSION, R.drawable.continuos_infusion,
                R.string.calc_continuous_infusion, R.string.continuous_infusion_desc, true));
        calcList.add(new CalculatorItem(Utils.ID_CALC_TRANSFUSION_TOTAL, R.drawable.transfusion_total,
                R.string.calc_total_transfusion, R.string.total_transfusion_desc, true));
    }

    private void createListView() {

        // define our recyclerview
        RecyclerView mRecyclerView = (RecyclerView) this.findViewById(R.id.calculator_list);
        // Tells RecyclerView that changes to the content do not change its own size.
        mRecyclerView.setHasFixedSize(true);

        // define the layout to use
        RecyclerView.LayoutManager mLayoutManager;
        // Any orientation other than portrait, landscape included, gets the two-column grid.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT)
            // generate the linear layout manager
            mLayoutManager = new LinearLayoutManager(this);
        else
            // generate the grid layout manager
            mLayoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // define recyclerview adapter
        mAdapter = new CalculatorAdapter(this, calcList);

        // set the onClickListener to the adapter
        mAdapter.setRecyclerViewClickListerner(this);

        // set the adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Reports NAVDRAWER_ITEM_CALCULATORS to BaseActivity as this screen's item.
        return NAVDRAWER_ITEM_CALCULATORS;
    }

    @Override
    public void onClickListener(View v, int position) {
        // The position comes from the adapter's ViewHolder, so it indexes the same list.
        mAdapter.openActivity(position);
    }
}
