package com.belrador.animalrecords.calculator;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrador.animalrecords.R;

/**
 * Dosage range calculator. It multiplies the weight by the minimum and the maximum per-kg dose.
 */
public class DosageActivity extends AppCompatActivity implements TextWatcher {
	// EditText
	EditText mWeight, mDosageMin, mDosageMax;

	/*
	* Attribute(s):     savedInstanceState
	* Description:      Load the layout, the toolbar and the instances
	* */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dosage);

		setToolbarInstance();
		setInstance();
	}

	private void setInstance(){
		// Load EditText
		mWeight = (EditText) findViewById(R.id.input_weight_ds);
		Spinner unitSelect = (Spinner) findViewById(R.id.select_unit_ds);
		mDosageMin = (EditText) findViewById(R.id.input_dosage_min_ds);
		mDosageMax = (EditText) findViewById(R.id.input_dosage_max_ds);

		mWeight.addTextChangedListener(this);
		mDosageMin.addTextChangedListener(this);
		mDosageMax.addTextChangedListener(this);

		// Set dropdown listener
		unitSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView unit1 = (TextView) findViewById(R.id.unit_dosage1);
				TextView unit2 = (TextView) findViewById(R.id.unit_dosage2);
				TextView unit3 = (TextView) findViewById(R.id.unit_dosage3);
				TextView unit4 = (TextView) findViewById(R.id.unit_dosage4);

				// Positions must match the order of the spinner entries: 0 g, 1 mg, 2 mcg, 3 ml.
				// Only the unit labels change here; the results are the same for any unit. Any
				// other position leaves the labels as they are.
				switch (position) {
					case 0:
						unit1.setText(getString(R.string.g_kg));
						unit2.setText(getString(R.string.g_kg));
						unit3.setText(getString(R.string.g));
						unit4.setText(getString(R.string.g));
						break;
					case 1:
						unit1.setText(getString(R.string.mg_kg));
						unit2.setText(getString(R.string.mg_kg));
						unit3.setText(getString(R.string.mg));
						unit4.setText(getString(R.string.mg));
						break;
					case 2:
						unit1.setText(getString(R.string.mcg_kg));
						unit2.setText(getString(R.string.mcg_kg));
						unit3.setText(getString(R.string.mcg));
						unit4.setText(getString(R.string.mcg));
						break;
					case 3:
						unit1.setText(getString(R.string.ml_kg));
						unit2.setText(getString(R.string.ml_kg));
						unit3.setText(getString(R.string.ml));
						unit4.setText(getString(R.string.ml));
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

	}

	/*
	* Attribute(s):     item
	* Return:           boolean
	* Description:      Set function to the toolbar button
	* */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	* Description:      Set user defined toolbar into the instance
	* */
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

	/*
	* Attribute(s):     weight, minDose
	* Description:      Calculate the result for minimum dosage, based on weight and minimum dosage params.
	* */
	private void calculateDosageMin(String weight, String minDose){
		float weightValue, doseValue, result;
		TextView resultDosageMin = (TextView) findViewById(R.id.result_dos_min_ds);

		// Empty fields are caught before parsing, since Float.valueOf("") throws, and text that is
		// no number yet (a lone ".") by the catch. Zero is not excluded, so a zero weight or dose
		// shows 0.00.
		try {
			if (!weight.contentEquals("") && !minDose.contentEquals("") ){
				weightValue = Float.valueOf(weight);
				doseValue = Float.valueOf(minDose);
				// Example: weight 10 and dose 2 give 20.00.
				result = weightValue * doseValue;

				resultDosageMin.setText( String.format("%.2f", result) );
			}else {
				resultDosageMin.setText(getString(R.string.default_result));
			}
		} catch (NumberFormatException e) {
			resultDosageMin.setText(getString(R.string.default_result));
		}
	}

	/*
	* Attribute(s):     weight, maxDose
	* Description:      Calculate the result for maximum dosage, based on weight and maximum dosage params.
	* */
	private void calculateDosageMax(String weight, String maxDose){
		float weightValue, doseValue, result;
		TextView resultDosageMax = (TextView) findViewById(R.id.result_dos_max_ds);

		try {
			if (!weight.contentEquals("") && !maxDose.contentEquals("") ){
				weightValue = Float.valueOf(weight);
				doseValue = Float.valueOf(maxDose);
				result = weightValue * doseValue;

				resultDosageMax.setText( String.format("%.2f", result) );
			}else {
				resultDosageMax.setText(getString(R.string.default_result));
			}
		} catch (NumberFormatException e) {
			resultDosageMax.setText(getString(R.string.default_result));
		}
	}

	// TextWatcher interface
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Catch the texts values into Strings
		String weight  = mWeight.getText().toString();
		String minDose = mDosageMin.getText().toString();
		String maxDose = mDosageMax.getText().toString();

		// Send the itens to the calculate function
		calculateDosageMin(weight, minDose);
		calculateDosageMax(weight, maxDose);
	}
}
