/*
 * Robolectric tests that drive the calculators list and each calculator screen the way a user
 * would, then compare what the screens display. A test builds CalculatorActivity, lays out its
 * list so row holders exist, taps a row and takes the intent that tap started. open() then builds
 * the screen from that same intent, after checking it is the class SCREENS holds for that row.
 * Inputs go in through setText on the EditTexts and results are read back as TextView text, with
 * idle() run after clicks and picks so posted main-thread work has finished. Rows 3 to 6 only
 * start a screen once Utils.markUserPV has been called on the context, so the tests of those
 * screens call it before open().
 */
package com.belrador.animalrecords.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.component.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Application context from Robolectric; it resolves the expected strings and is the context
     * Utils.markUserPV marks as paid.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Indexed by list row: open() asserts that tapping row n starts SCREENS[n], and the list test
     * checks every row against it, so the order must follow the adapter's order.
     */
    private static final Class<?>[] SCREENS = {ConvertionActivity.class, DosageActivity.class,
            AnimalAgeActivity.class, FluidInfusionActivity.class, FluidReplaceActivity.class,
            ContinuousInfusionActivity.class, TotalTransfusionActivity.class};

    private static void idle() {
        // Runs every task queued on the main looper, so clicks, spinner selections and dialog
        // buttons have taken effect before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(CalculatorActivity calculators) {
        RecyclerView list = (RecyclerView) calculators.findViewById(R.id.calculator_list);
        // A RecyclerView binds no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and the callers fail with a
        // NullPointerException.
        list.measure(0, 0);
        // The tests ask for holders at positions 0 to 6, so all seven rows must fit in this
        // 3000-pixel height.
        list.layout(0, 0, 480, 3000);
        return list;
    }

    /** Taps a row of the calculators list; returns the intent it started, or null. */
    private static Intent tapRow(int row) {
        // A fresh list is built for every tap, so a tap made after markUserPV sees the paid state.
        CalculatorActivity calculators = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        list(calculators).findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // Takes the intent the tap started and removes it from the queue; it is null when the tap
        // started nothing, as with a locked row.
        return shadowOf(calculators).getNextStartedActivity();
    }

    /** Opens a calculator from its row of the list, as the user does. */
    private static Activity open(int row) {
        Intent intent = tapRow(row);
        // asSubclass narrows Class<?> to a Class<? extends Activity> for buildActivity, and throws
        // ClassCastException if an entry is not an Activity.
        Class<? extends Activity> screen = SCREENS[row].asSubclass(Activity.class);
        // A locked row gives a null intent, so this line throws unless markUserPV ran first.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so clicks and dialogs behave as they do on screen.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * The tests read results straight after this without idling, so they rely on each screen
     * recomputing as soon as the text changes.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Free rows 0 to 2 carry no premium badge and rows 3 to 6 do. While unpaid, those four only
     * toast upgrade_failed; after markUserPV every row opens its own screen.
     */
    @Test
    public void listShowsSevenAndLocksPremiumUntilPurchased() {
        CalculatorActivity calculators = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        RecyclerView list = list(calculators);
        assertEquals(7, list.getAdapter().getItemCount());
        int[] labels = {R.string.calc_conversion_perc_mg, R.string.calc_dosage, R.string.calc_animal_age,
                R.string.calc_fluid_infusion, R.string.calc_fluid_replacement,
                R.string.calc_continuous_infusion, R.string.calc_total_transfusion};
        int[] summaries = {R.string.conversion_desc, R.string.dosage_desc, R.string.animal_age_desc,
                R.string.fluid_infusion_desc, R.string.fluid_replacement_desc,
                R.string.continuous_infusion_desc, R.string.total_transfusion_desc};
        for (int row = 0; row < 7; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(context.getString(labels[row]),
                    ((TextView) item.findViewById(R.id.calc_label)).getText().toString());
            assertEquals(context.getString(summaries[row]),
                    ((TextView) item.findViewById(R.id.calc_summary)).getText().toString());
            assertEquals(row >= 3 ? View.VISIBLE : View.GONE,
                    item.findViewById(R.id.calc_premium).getVisibility());
        }
        // unpaid: every premium row asks for the upgrade and opens nothing
        for (int row = 3; row < 7; row++) {
            assertNull(tapRow(row));
            assertEquals(context.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
        }
        // One toast per locked tap and none from anything else in this test: four locked rows,
        // four toasts.
        assertEquals(4, ShadowToast.shownToastCount());

        Utils.markUserPV(context);
        // Once marked paid, a fresh list shows row 6 with its badge gone.
        calculators = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.GONE, list(calculators).findViewHolderForAdapterPosition(6).itemView
                .findViewById(R.id.calc_premium).getVisibility());
        for (int row = 0; row < 7; row++) {
            assertEquals(SCREENS[row].getName(), tapRow(row).getComponent().getClassName());
        }
    }

    /**
     * The result is ten times the percent, to two decimals: 2.5 gives 25.00 and 0.9 gives 9.00.
     * Empty input shows default_result.
     */
    @Test
    public void conversionGivesTenTimesThePercent() {
        Activity a = open(0);
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_cv));
        type(a, R.id.input_percent_cv, "2.5");
        assertEquals("25.00", text(a, R.id.result_value_cv));
        type(a, R.id.input_percent_cv, "0.9");
        assertEquals("9.00", text(a, R.id.result_value_cv));
        type(a, R.id.input_percent_cv, "");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_cv));
        // a lone point, as the first key typed, is no number yet
        type(a, R.id.input_percent_cv, ".");
        // A "." alone parses to no number, so the result falls back to default_result rather than
        // failing.
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_cv));
    }

    /**
     * The minimum and maximum doses are the weight times the per-kilogram dose: 10 × 2 = 20.00 and
     * 10 × 3.5 = 35.00, then 4.2 × 2 = 8.40 and 4.2 × 3.5 = 14.70. Each result needs only its own
     * inputs, so clearing the maximum dose resets the maximum alone, and a lone point as weight
     * resets the minimum.
     */
    @Test
    public void dosageGivesRangeAndUnitLabelsFollowSpinner() {
        Activity a = open(1);
        Spinner unit = (Spinner) a.findViewById(R.id.select_unit_ds);
        String[] units = {"g", "mg", "mcg", "ml"};
        // The spinner entries come in the order g, mg, mcg, ml.
        for (int i = 0; i < 4; i++) assertEquals(units[i], unit.getAdapter().getItem(i).toString());

        type(a, R.id.input_weight_ds, "10");
        type(a, R.id.input_dosage_min_ds, "2");
        type(a, R.id.input_dosage_max_ds, "3.5");
        assertEquals("20.00", text(a, R.id.result_dos_min_ds));
        assertEquals("35.00", text(a, R.id.result_dos_max_ds));
        type(a, R.id.input_weight_ds, "4.2");
        assertEquals("8.40", text(a, R.id.result_dos_min_ds));
        assertEquals("14.70", text(a, R.id.result_dos_max_ds));
        type(a, R.id.input_dosage_max_ds, "");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_dos_max_ds));
        assertEquals("8.40", text(a, R.id.result_dos_min_ds));
        type(a, R.id.input_weight_ds, ".");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_dos_min_ds));

        // Selection 0 ("g") labels the per-kg fields g_kg. Selecting 2 ("mcg") relabels them
        // mcg_kg and the total field mcg. The idle lets the selection reach the screen before the
        // labels are read.
        assertEquals(context.getString(R.string.g_kg), text(a, R.id.unit_dosage1));
        unit.setSelection(2);
        idle();
        assertEquals(context.getString(R.string.mcg_kg), text(a, R.id.unit_dosage2));
        assertEquals(context.getString(R.string.mcg), text(a, R.id.unit_dosage4));
    }

    /** Picks the date in the age calculator's birth date picker, as the user does. */
    private static void pickBirthDate(Activity a, Calendar date) {
        // Clicking the birth date field shows the picker as a DialogFragment tagged
        // Utils.CALC_AGE. The date is set on its DatePickerDialog and the positive button confirms
        // it. Calendar months are 0-based, as updateDate expects, so the fields pass straight
        // through.
        a.findViewById(R.id.result_birthdate_aa).performClick();
        idle();
        DialogFragment picker = (DialogFragment) a.getFragmentManager().findFragmentByTag(Utils.CALC_AGE);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A birth date 400 days ago shows 400 days, 57 weeks (400 / 7 = 57.1, truncated), 1 year and
     * 13 months.
     */
    @Test
    public void animalAgeCountsFromTheDatePicked() {
        Activity a = open(2);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_YEAR, -400);
        pickBirthDate(a, birth);

        assertEquals("400", text(a, R.id.result_day_aa));
        assertEquals("57", text(a, R.id.result_week_aa));
        assertEquals("1", text(a, R.id.result_year_aa));
        assertEquals("13", text(a, R.id.result_month_aa));

        // west of UTC, one born today is 0 years and 0 months old at any hour of the day
        TimeZone zone = TimeZone.getDefault();
        // The current hour of the day in UTC: epoch milliseconds modulo one day, divided by one
        // hour.
        long hourOfDayUtc = System.currentTimeMillis() % 86400000L / 3600000L;
        // The default zone is moved west: by 12 hours when the UTC hour is 12 or later, else by 23
        // h 59 min (86,340,000 ms). At 15:00 UTC, local time is 03:00 the same day; at 05:00 UTC,
        // it is 05:01 of the day before. Either way, a birth date of today must still give zero
        // days, years and months.
        TimeZone.setDefault(new SimpleTimeZone(hourOfDayUtc >= 12 ? -12 * 3600000 : -86340000, "west"));
        try {
            // Calendar.getInstance() is taken after the zone change, so "today" is the local date
            // in the western zone.
            pickBirthDate(a, Calendar.getInstance());
            assertEquals("0", text(a, R.id.result_day_aa));
            assertEquals("0", text(a, R.id.result_year_aa));
            assertEquals("0", text(a, R.id.result_month_aa));
        } finally {
            // The default zone is global to the JVM, so restoring it keeps later tests on the
            // original zone even when an assert above fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Dog results scale with weight. At 10 kg, light, moderate and intense are 2, 4 and 8 times
     * the weight (20.0, 40.0, 80.0), and shock is 80 to 90 times (800.0 to 900.0). Cat shock is 50
     * to 55 times (500.0 to 550.0). Switching species recomputes from the current weight: a 4 kg
     * cat gives 200.0, and back to dog it gives 320.0, with light at 8.0.
     */
    @Test
    public void fluidInfusionFollowsDogOrCat() {
        // Row 3 is premium; without this mark, open() gets no intent.
        Utils.markUserPV(context);
        Activity a = open(3);
        type(a, R.id.input_weight_fi, "10");
        assertEquals("20.0", text(a, R.id.result_light_fi));
        assertEquals("40.0", text(a, R.id.result_moderate_fi));
        assertEquals("80.0", text(a, R.id.result_intense_fi));
        assertEquals("800.0", text(a, R.id.result_min_shock_fi));
        assertEquals("900.0", text(a, R.id.result_max_shock_fi));

        a.findViewById(R.id.select_cat).performClick();
        assertEquals("500.0", text(a, R.id.result_min_shock_fi));
        assertEquals("550.0", text(a, R.id.result_max_shock_fi));
        type(a, R.id.input_weight_fi, "4");
        assertEquals("200.0", text(a, R.id.result_min_shock_fi));
        a.findViewById(R.id.select_dog).performClick();
        assertEquals("320.0", text(a, R.id.result_min_shock_fi));
        assertEquals("8.0", text(a, R.id.result_light_fi));
        // a lone point leaves the last results, as an empty field does
        type(a, R.id.input_weight_fi, ".");
        // With a lone point as the weight, the species switch changes nothing, so the dog's 320.0
        // stays shown instead of a cat value or default_result.
        a.findViewById(R.id.select_cat).performClick();
        assertEquals("320.0", text(a, R.id.result_min_shock_fi));
    }

    /**
     * The result is weight × dehydration percent × 10, shown once both are filled: 10 × 8 × 10 =
     * 800.00 and 4.5 × 6 × 10 = 270.00. An empty or lone-point weight brings back default_result.
     */
    @Test
    public void fluidReplacementIsWeightTimesDehydrationTimesTen() {
        Utils.markUserPV(context);
        Activity a = open(4);
        type(a, R.id.input_weight_fr, "10");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_fr));
        type(a, R.id.input_dehydration_fr, "8");
        assertEquals("800.00", text(a, R.id.result_value_fr));
        type(a, R.id.input_weight_fr, "4.5");
        type(a, R.id.input_dehydration_fr, "6");
        assertEquals("270.00", text(a, R.id.result_value_fr));
        type(a, R.id.input_weight_fr, "");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_fr));
        type(a, R.id.input_weight_fr, ".");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_fr));
    }

    /**
     * The unit button starts at mg_kg_h and its popup lists four units. Picking item 1 sets
     * mcg_kg_min on the button, and picking another item recomputes the results at once.
     */
    @Test
    public void continuousInfusionComputesAndUnitPopupChangesButton() {
        Utils.markUserPV(context);
        Activity a = open(5);
        TextView unitButton = (TextView) a.findViewById(R.id.select_unit_dosage_ci);
        assertEquals(context.getString(R.string.mg_kg_h), unitButton.getText().toString());
        unitButton.performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, popup.getListView().getAdapter().getCount());
        shadowOf(popup).clickOnItem(1);
        assertEquals(context.getString(R.string.mcg_kg_min), unitButton.getText().toString());

        type(a, R.id.input_weight_ci, "12");
        type(a, R.id.input_dosage_ci, "2");
        type(a, R.id.input_infusion_ci, "5");
        type(a, R.id.input_volume_ci, "10");
        // 2 mcg/kg/min is 0.12 mg/kg/h
        assertEquals("60.00", text(a, R.id.result_infusion_rate_ci));
        assertEquals("0.24", text(a, R.id.result_average_vol1_ci));
        assertEquals("240.00", text(a, R.id.result_average_vol2_ci));
        // another unit recomputes at once
        unitButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Item 2 makes the same inputs give 20 times as much, 4.00 and 4000.00. This fits 2 × 12 /
        // 60 × 10 = 4.00, with the dose of 2 counted straight as mg/kg/h.
        assertEquals("4.00", text(a, R.id.result_average_vol1_ci));
        assertEquals("4000.00", text(a, R.id.result_average_vol2_ci));
        // Clearing the volume resets only the volume results; the rate does not use the volume, so
        // it keeps 60.00.
        type(a, R.id.input_volume_ci, "");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_average_vol1_ci));
        assertEquals("60.00", text(a, R.id.result_infusion_rate_ci));
        type(a, R.id.input_infusion_ci, ".");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_infusion_rate_ci));
    }

    /**
     * The results fit weight × 70 × (wanted − receptor hematocrit) / donor hematocrit: 10 × 70 ×
     * 10 / 40 = 175.00 and 20 × 70 × 10 / 35 = 400.00. A missing or lone-point input brings back
     * default_result.
     */
    @Test
    public void totalTransfusionFromTheHematocrits() {
        Utils.markUserPV(context);
        Activity a = open(6);
        type(a, R.id.input_weight_tt, "10");
        type(a, R.id.input_receptor_tt, "15");
        type(a, R.id.input_wanted_tt, "25");
        type(a, R.id.input_donator_tt, "40");
        assertEquals("175.00", text(a, R.id.result_value_tt));
        type(a, R.id.input_weight_tt, "20");
        type(a, R.id.input_donator_tt, "35");
        assertEquals("400.00", text(a, R.id.result_value_tt));
        type(a, R.id.input_donator_tt, "");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_tt));
        type(a, R.id.input_weight_tt, ".");
        assertEquals(context.getString(R.string.default_result), text(a, R.id.result_value_tt));
    }
}
