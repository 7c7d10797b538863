package com.belrador.animalrecords.calculator;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.animalrecords.R;

/**
 * Fluid infusion calculator. It shows five volumes from the weight, and the two shock volumes also
 * depend on the dog/cat selection.
 */
public class FluidInfusionActivity extends AppCompatActivity implements TextWatcher {
    EditText        mWeight;

    TextView        mLight, mModerate, mIntense, mMinShock, mMaxShock;

    ImageView       mSelectDog, mSelectCat;

    AnimationSet    mAnimIn, mAnimOut;

    // Other variables
    boolean mIsDogSelected = true;

    /*
     * Description:     Run when activity is first created.
     * Return:          void
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluid_infusion);

        setToolbarInstance();
        setInstances();

        // Must follow setInstances, which creates mAnimOut and mSelectCat.
        if (mIsDogSelected) mSelectCat.startAnimation(mAnimOut);
    }

    /*
     * Description:     Initialize all variables and load the instances.
     * Return:          void
     * */
    private void setInstances(){
        // Runs before the click listeners are attached, since those listeners start mAnimIn and
        // mAnimOut.
        defineAnimation();

        mSelectDog = (ImageView) findViewById(R.id.select_dog);
        mSelectCat = (ImageView) findViewById(R.id.select_cat);
        mSelectDog.setOnClickListener(new View.OnClickListener() {
            // The guards keep a repeated tap on the animal already selected from replaying both
            // animations.
            @Override public void onClick(View v) { if (!mIsDogSelected) setDogSelection(); }});
        mSelectCat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (mIsDogSelected) setCatSelection(); }});

        mWeight      = (EditText) findViewById(R.id.input_weight_fi);

        mWeight.addTextChangedListener(this);

        mLight       = (TextView) findViewById(R.id.result_light_fi);
        mModerate    = (TextView) findViewById(R.id.result_moderate_fi);
        mIntense     = (TextView) findViewById(R.id.result_intense_fi);
        mMinShock    = (TextView) findViewById(R.id.result_min_shock_fi);
        mMaxShock    = (TextView) findViewById(R.id.result_max_shock_fi);
    }

    /*
     * Description:     Define the selection animations (zoom with fade-in, zoom with fade-out).
     * Return:          void
     * */
    private void defineAnimation(){
        mAnimIn  = new AnimationSet(this,null);
        mAnimOut = new AnimationSet(this,null);

        mAnimIn.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in) );
        mAnimIn.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in) );
        // Fill-after keeps each icon in its end state, so the deselected one stays zoomed out and
        // faded.
        mAnimIn.setFillAfter(true);
        mAnimIn.setFillEnabled(true);

        mAnimOut.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out) );
        mAnimOut.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out) );
        mAnimOut.setFillAfter(true);
        mAnimOut.setFillEnabled(true);
    }

    /*
     * Description:     Run animation and set Dog as selected option. Update the results.
     * Return:          void
     * */
    public void setDogSelection(){
        mSelectDog.startAnimation(mAnimIn);
        mSelectCat.startAnimation(mAnimOut);

        // The flag must be set before setResult, because the shock multipliers read it.
        mIsDogSelected = true;

        String weight = mWeight.getText().toString();
        // Only "" and "0" are skipped; "0.0" still computes and shows zeros. When skipped, the
        // results keep their previous text.
        if (!weight.contentEquals("") && !weight.contentEquals("0")) setResult(weight);
    }

    /*
     * Description:     Run animation and set Cat as selected option. Update the results.
     * Return:          void
     * */
    public void setCatSelection(){
        mSelectCat.startAnimation(mAnimIn);
        mSelectDog.startAnimation(mAnimOut);

        mIsDogSelected = false;

        String weight = mWeight.getText().toString();
        if (!weight.contentEquals("") && !weight.contentEquals("0")) setResult(weight);
    }

    /*
     * Description:     Calculate the hemodynamic fluid infusion for light real dehydration.
     * Params:          String  weight
     * Return:          String
     * */
    private String calculateLight (String weight){
        // A float times a double literal gives a double, and String.valueOf prints it unrounded
        // with '.' as separator; for example, 10 gives "20.0".
        return String.valueOf(Float.valueOf(weight) * 2.0);
    }

    /*
     * Description:     Calculate the hemodynamic fluid infusion for moderate dehydration.
     * Params:          String  weight
     * Return:          String
     * */
    private String calculateModerate(String weight){
        return String.valueOf(Float.valueOf(weight) * 4.0);
    }

    /*
     * Description:     Calculate the hemodynamic fluid infusion for severe real dehydration.
     * Params:          String  weight
     * Return:          String
     * */
    private String calculateIntense (String weight){
        return String.valueOf(Float.valueOf(weight) * 8.0);
    }

    /*
     * Description:     Calculate the hemodynamic fluid infusion for minimum shock volume.
     * Params:          String  weight
     * Return:          String
     * */
    private String calculateMinShock(String weight){
        // Dog uses 80 per kg and cat uses 50 per kg, so 10 kg gives 800.0 or 500.0.
        return (mIsDogSelected) ? (String.valueOf(Float.valueOf(weight) * 80.0)) :
                (String.valueOf(Float.valueOf(weight) * 50.0));
    }

    /*
     * Description:     Calculate the hemodynamic fluid infusion for maximum shock volume.
     * Params:          String  weight
     * Return:          String
     * */
    private String calculateMaxShock(String weight){
        // Dog uses 90 per kg and cat uses 55 per kg, so 10 kg gives 900.0 or 550.0.
        return (mIsDogSelected) ? ( String.valueOf(Float.valueOf(weight) * 90.0) ) :
                ( String.valueOf(Float.valueOf(weight) * 55.0) );
    }

    /*
     * Description:     Call all calculations and show results.
     * Params:          String  weight
     * Return:          void
     * */
    private void setResult(String weight){
        try {
            mLight.setText(calculateLight(weight));
            mModerate.setText(calculateModerate(weight));
            mIntense.setText(calculateIntense(weight));
            mMinShock.setText(calculateMinShock(weight));
            mMaxShock.setText(calculateMaxShock(weight));
        } catch (NumberFormatException e) {
            // text that is no number yet, such as a lone ".", leaves the last results, as "" does
        }
    }

    /*
     * Description:     Set button on the top of the screen to come back to last activity.
     * Params:          MenuItem.
     * Return:          boolean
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
     * Description:     Load user defined toolbar into the activity instance.
     * Params:          void.
     * Return:          void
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
     * Description:     Auto-run interface that allows for any changes when the text in the
     *                  EditText changes.
     * Params:          CharSequence, int, int, int.
     * Return:          void
     * Notice:          This method is not been used in this activity.
     * */
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /*
     * Description:     To notify that a sequence of characters has replaced a previous section
     *                  of text in the EditText.
     * Params:          CharSequence, int, int, int.
     * Return:          void
     * Notice:          This method is not been used in this activity.
     * */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /*
     * Description:     Changes done to the text.
     * Params:          Editable
     * Return:          void
     * */
    @Override
    public void afterTextChanged(Editable s) {
        String weight = mWeight.getText().toString();

        // Clearing the field leaves the last results on screen, since nothing here resets them.
        if ( !weight.contentEquals("") && !weight.contentEquals("0")) setResult(weight);
    }
}
