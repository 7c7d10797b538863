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
 * Converts a percentage concentration into mg/ml: 1% is 1 g in 100 ml, so mg/ml = percent x 10.
 */
public class ConvertionActivity extends AppCompatActivity implements TextWatcher {
    EditText mPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertion);

        setToolbarInstance();
        setInstance();
    }

    private void setInstance(){
        mPercent = (EditText) findViewById(R.id.input_percent_cv);

        mPercent.addTextChangedListener(this);
    }

    private String calculateResult(String percent){
        String result = getString(R.string.default_result);

        try {
            if (0 != percent.length()) {
                // Example: 2.5% gives 25.00 mg/ml.
                result = String.format("%.2f", Float.valueOf(percent) * 10.0);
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
        String percent = mPercent.getText().toString();

        TextView result = (TextView) findViewById(R.id.result_value_cv);
        result.setText(calculateResult(percent));
    }
}
