package com.belrador.animalrecords.calculator;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.animalrecords.R;

/**
 * Transfusion volume calculated from the weight and three hematocrit values; any of the four
 * inputs triggers a recompute.
 */
public class TotalTransfusionActivity extends AppCompatActivity implements TextWatcher {
    EditText mWeight, mHtReceptor, mHtWanted, mHtDonator;

    /*
     * Description: Load the layout, the toolbar and the instances.
     * Params:      savedInstanceState
     * Return:      nothing
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_transfusion);

        setToolbarInstance();
        setInstance();
    }

    // Initialize all instances
    private void setInstance(){
        mWeight     = (EditText) findViewById(R.id.input_weight_tt);
        mHtReceptor = (EditText) findViewById(R.id.input_receptor_tt);
        mHtWanted   = (EditText) findViewById(R.id.input_wanted_tt);
        mHtDonator  = (EditText) findViewById(R.id.input_donator_tt);

        mWeight.addTextChangedListener(this);
        mHtReceptor.addTextChangedListener(this);
        mHtWanted.addTextChangedListener(this);
        mHtDonator.addTextChangedListener(this);
    }

    private String calculateResult(String weight, String htReceptor, String htWanted, String htDonator){
        double value;
        String result = getString(R.string.default_result);

        // Each length check comes before its parse, as Float.valueOf("") throws. Excluding a zero
        // donor value keeps the division from dividing by zero. Any empty or zero field, or one that
        // is no number yet (a lone "." or "-"), shows the default result.
        try {
            if ( (0 != weight.length()) && Float.valueOf(weight) != 0 &&
                 (0 != htReceptor.length()) && Float.valueOf(htReceptor) != 0 &&
                 (0 != htWanted.length()) && Float.valueOf(htWanted) != 0 &&
                 (0 != htDonator.length()) && Float.valueOf(htDonator) != 0 ){

                // Example: weight 10, receptor 15, wanted 25 and donor 40 give 10 × 70 × 10 / 40 =
                // 175.00. A wanted value below the receptor value gives a negative result, which is
                // shown as is.
                value = Float.valueOf(weight) * 70.0 * (( Float.valueOf(htWanted) -
                        Float.valueOf(htReceptor) )/ Float.valueOf(htDonator));

                result= String.format("%.2f", value);
            }
        } catch (NumberFormatException e) {
            // result is set only once every field has parsed, so it keeps the default
        }

        return result;
    }

    //
    //  Default methods
    //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setToolbarInstance(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    // TextWatcher interface
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String weight     = mWeight.getText().toString();
        String htReceptor = mHtReceptor.getText().toString();
        String htWanted   = mHtWanted.getText().toString();
        String htDonator  = mHtDonator.getText().toString();

        TextView result   = (TextView) findViewById(R.id.result_value_tt);
        // The result view is looked up again on every edit; the text follows %.2f in the default
        // locale.
        result.setText( calculateResult(weight, htReceptor, htWanted, htDonator) );
    }
}
