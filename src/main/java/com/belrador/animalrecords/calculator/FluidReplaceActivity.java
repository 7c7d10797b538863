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
 * Fluid replacement volume in ml from the weight (kg) and the dehydration (%):
 * weight x dehydration x 10.
 */
public class FluidReplaceActivity extends AppCompatActivity implements TextWatcher {
    EditText mWeight, mDehydration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluid_replace);

        setToolbarInstance();
        setInstance();
    }

    private void setInstance(){
        mWeight      = (EditText) findViewById(R.id.input_weight_fr);
        mDehydration = (EditText) findViewById(R.id.input_dehydration_fr);

        mWeight.addTextChangedListener(this);
        mDehydration.addTextChangedListener(this);
    }

    private String calculateResult(String weight, String dehydration){
        String result = getString(R.string.default_result);

        try {
            if ((0 != weight.length()) && (0 != dehydration.length())) {
                // Example: 10 kg at 8% gives 10 x 8 x 10 = 800.00 ml.
                result = String.format("%.2f",
                        Float.valueOf(weight) * Float.valueOf(dehydration) * 10.0);
            }
        } catch (NumberFormatException e) {
            // result is set only once every field has parsed, so it keeps the default
        }

        return result;
    }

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
        String weight      = mWeight.getText().toString();
        String dehydration = mDehydration.getText().toString();

        TextView result = (TextView) findViewById(R.id.result_value_fr);
        result.setText(calculateResult(weight, dehydration));
    }
}
