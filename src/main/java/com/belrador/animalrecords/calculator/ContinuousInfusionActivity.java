package com.belrador.animalrecords.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.animalrecords.R;

import java.util.ArrayList;

/**
 * Calculator for continuous infusion. One watcher serves all four inputs, so an edit to any of
 * them recomputes all three results.
 */
public class ContinuousInfusionActivity extends AppCompatActivity implements TextWatcher {
	Button              mUnitConversion;
	/**
	 * This is an index into mUnitList, not a resource id. The value 2 picks the third entry, the
	 * mg/kg/h label, and it must stay within 0..3.
	 */
	int                 mUnitValue = 2;
	/**
	 * mg/kg/h in one unit of each entry of mUnitList, in the same order: the dosage is converted
	 * with it before the drug amounts are computed.
	 */
	private static final float[] UNIT_IN_MG_KG_H = {0.001f, 0.06f, 1f, 60f};

	EditText            mWeight, mDosage, mInfusion, mVolume;

	// Instance for dialog and unit list
	private AlertDialog.Builder mBuilder;
	private ArrayList<Integer> mUnitList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continuous_infusion);

		setToolbarInstance();
		setInstances();
	}

	// Init variables
	private void setInstances() {
		mUnitConversion = (Button) findViewById(R.id.select_unit_dosage_ci);
		createUnitList();
		mUnitConversion.setText(getString(mUnitList.get(mUnitValue)));

		mBuilder = new AlertDialog.Builder(this);

		mWeight    = (EditText) findViewById(R.id.input_weight_ci);
		mDosage    = (EditText) findViewById(R.id.input_dosage_ci);
		mInfusion  = (EditText) findViewById(R.id.input_infusion_ci);
		mVolume    = (EditText) findViewById(R.id.input_volume_ci);

		mWeight   .addTextChangedListener(this);
		mDosage   .addTextChangedListener(this);
		mInfusion .addTextChangedListener(this);
		mVolume   .addTextChangedListener(this);
	}

	// String resources of the dosage units
	private void createUnitList(){
		mUnitList = new ArrayList<>();
		mUnitList.add(R.string.mcg_kg_h);
		mUnitList.add(R.string.mcg_kg_min);
		mUnitList.add(R.string.mg_kg_h);
		mUnitList.add(R.string.mg_kg_min);
	}

	public void showUnitNotificationPopup(View v){
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);

		for (int units : mUnitList) { arrayAdapter.add(getString(units)); }
		// The adapter is filled from mUnitList in the same order, so the clicked position "which"
		// is always a valid index into mUnitList.
		mBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUnitValue = which;
				mUnitConversion.setText(getString(mUnitList.get(mUnitValue)));
				afterTextChanged(null);
			}
		});

		AlertDialog alertDialog = mBuilder.create();
		alertDialog.getListView().setDividerHeight(0);
		alertDialog.getListView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		alertDialog.show();
	}

	private String calculateVolumeMg(String dosage, String infusion, String volume){
		float value;
		String result = getString(R.string.default_result);

		// Each length check comes before its Float.valueOf, because parsing an empty string
		// throws. Zero infusion is excluded here, so the division never divides by zero. Any empty
		// or zero field, or one that is no number yet (a lone "." or "-"), leaves the default
		// result.
		try {
			if ( (0 != dosage.length()) && Float.valueOf(dosage) != 0
			  && ( 0 != infusion.length()) && Float.valueOf(infusion) != 0
			  && (0 != volume.length()) && Float.valueOf(volume) != 0) {

				// Example: 2 mg/kg/h, volume 10 and infusion 5 give 2 × 10 / 5 = 4.00.
				value = Float.valueOf(dosage) * UNIT_IN_MG_KG_H[mUnitValue] * Float.valueOf(volume)
						/ Float.valueOf(infusion);
				// %.2f uses the default locale, so the decimal separator may be a comma.
				result = String.format("%.2f", value);
			}
		} catch (NumberFormatException e) {
			// result is set only once every field has parsed, so it keeps the default
		}

		return result;
	}

	private String calculateVolumeMcg(String dosage, String infusion, String volume){
		double value;
		String result = getString(R.string.default_result);

		try {
			if ( (0 != dosage.length()) && Float.valueOf(dosage) != 0
			  && ( 0 != infusion.length()) && Float.valueOf(infusion) != 0
			  && (0 != volume.length()) && Float.valueOf(volume) != 0) {

				// This is the mg result scaled by 1000; the inputs in the example above give 4000.00.
				value  = Float.valueOf(dosage) * UNIT_IN_MG_KG_H[mUnitValue] * Float.valueOf(volume)
						/ Float.valueOf(infusion) * 1000.0;
				result = String.format("%.2f", value);
			}
		} catch (NumberFormatException e) {
			// result is set only once every field has parsed, so it keeps the default
		}

		return result;
	}

	private String calculateInfusionRate(String weight, String infusion){
		float value;
		String  result = getString(R.string.default_result);

		try {
			if (   (0 != weight.length()) && Float.valueOf(weight) != 0
				&& ( 0 != infusion.length()) && Float.valueOf(infusion) != 0 ) {

				// Example: weight 12 and infusion 5 give 60.00.
				value  = Float.valueOf(weight) * Float.valueOf(infusion);
				result = String.format("%.2f", value);
			}
		} catch (NumberFormatException e) {
			// result is set only once every field has parsed, so it keeps the default
		}

		return result;
	}

	// Default methods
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
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// All four fields are read instead of s, since the same watcher is attached to every
		// input.
		String weight   = mWeight.getText().toString();
		String dosage   = mDosage.getText().toString();
		String infusion = mInfusion.getText().toString();
		String volume   = mVolume.getText().toString();

		TextView infusionRate = (TextView) findViewById(R.id.result_infusion_rate_ci);
		infusionRate .setText(calculateInfusionRate(weight, infusion));

		TextView volumeMg = (TextView) findViewById(R.id.result_average_vol1_ci);
		TextView volumeMcg = (TextView) findViewById(R.id.result_average_vol2_ci);
		volumeMg .setText(calculateVolumeMg(dosage, infusion, volume));
		volumeMcg .setText(calculateVolumeMcg(dosage, infusion, volume));
	}
}
