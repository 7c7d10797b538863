/*
 * Computes how old an animal is from a birth date the user picks. onCreate sets up the toolbar and
 * puts today's date on a button. Tapping the button opens DatePickerFragment, seeded with the date
 * parsed back from the button text. The chosen date returns through onDatePicked, which shows it
 * on the button and fills in the year, month, week and day counts. The button text is the shared
 * state, and it is always written and read with the same date pattern.
 */
package com.belrador.animalrecords.calculator;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.DatePickerFragment;
import com.belrador.animalrecords.component.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AnimalAgeActivity extends AppCompatActivity implements DatePickerFragment.OnDatePickedListener {

    private static final String TAG = "AnimalAgeActivity";

    /**
     * Button whose text holds the currently chosen birth date.
     */
    Button mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_age);
        setToolbarInstance();
        setInstance();
    }

    private void setInstance() {
        mDate = (Button) findViewById(R.id.result_birthdate_aa);
        getCurrentDate();
    }

    /**
     * Starts on today so the first picker opens on the current day; the result fields keep their
     * layout values until a date is picked.
     */
    private void getCurrentDate() {

        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
        mDate.setText(sdf.format(c.getTime()));

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(mDate.getText().toString(), Utils.CALC_AGE);
            }
        });
    }

    @Override
    public void onDatePicked(String date, String tag) {
        mDate.setText(date);
        setResult(date);
    }

    private void setResult(String date) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
        // Read before cal is moved to the birth date, because both times come from the same
        // Calendar.
        long currentTime = cal.getTimeInMillis();

        try {
            // A parsed date lands at local midnight of that day. If parsing fails, cal still holds
            // the current time, so every count comes out zero.
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            Log.d(TAG, "Date - wrong format");
        }
        long birthDateInMills = cal.getTimeInMillis();
        // The difference is read as a date counted from the 1970 epoch, in UTC so that no zone
        // offset moves it. For example, about 400 days lands in the second month of 1971, giving
        // 1 year and 12 + 1 = 13 months.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(currentTime - birthDateInMills);

        TextView yearTV = (TextView) findViewById(R.id.result_year_aa);
        TextView monthTV = (TextView) findViewById(R.id.result_month_aa);
        TextView dayTV = (TextView) findViewById(R.id.result_day_aa);
        TextView weekTV = (TextView) findViewById(R.id.result_week_aa);

        long lengthOfDay = 24 * 60 * 60 * 1000;
        long diffYear = (cal.get(Calendar.YEAR) - 1970);
        long diffMonth = diffYear * 12 + cal.get(Calendar.MONTH);
        // Counts whole elapsed days, rounded down. A birth date 10 days ago, checked at 15:00, is
        // 10 days and 15 hours, giving 10 days and 10 / 7 = 1 week.
        long diffDay = (currentTime - birthDateInMills) / lengthOfDay;
        long diffWeek = diffDay / 7;

        yearTV.setText(String.valueOf(diffYear));
        monthTV.setText(String.valueOf(diffMonth));
        weekTV.setText(String.valueOf(diffWeek));
        dayTV.setText(String.valueOf(diffDay));
    }

    /**
     * Parses the text back into a Calendar and falls back to today on a parse error. It passes the
     * year, the zero-based month and the day to the fragment in a Bundle under the Utils keys.
     */
    public void showDatePickerDialog(String date, String tag) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());

        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            Log.d(TAG, "Date - wrong format");
        }

        DatePickerFragment dialogFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Utils.TAG_YEAR, cal.get(Calendar.YEAR));
        bundle.putInt(Utils.TAG_MONTH, cal.get(Calendar.MONTH));
        bundle.putInt(Utils.TAG_DAY, cal.get(Calendar.DAY_OF_MONTH));

        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(true);
        // The tag names the fragment in the fragment manager.
        dialogFragment.show(getFragmentManager(), tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the toolbar's up arrow, closes this screen; super still runs for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar and the action bar are both optional; if either is missing, the up-arrow setup
     * is skipped.
     */
    private void setToolbarInstance() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
    }
}
