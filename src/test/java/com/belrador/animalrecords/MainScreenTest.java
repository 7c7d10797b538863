/*
 * Robolectric tests that drive the app's screens in a simulated Android runtime. They cover tab
 * titles and the navigation drawer, the animals list with its search and item clicks, the premium
 * gate on a calculator, the barcode broadcast, and the upgrade of a version-6 database. Data is
 * saved through the DAOs before a screen is built, so the screen reads it on its first load. The
 * purchase set by BillingClient.setTestPurchase is cleared after each test. Work posted to the
 * main thread runs only when idle() drains the looper.
 */
package com.belrador.animalrecords;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.belrador.animalrecords.animal.RegisterAnimal;
import com.belrador.animalrecords.animal.ViewAnimalRecycler;
import com.belrador.animalrecords.backup.BackupActivity;
import com.belrador.animalrecords.calculator.CalculatorActivity;
import com.belrador.animalrecords.calculator.FluidInfusionActivity;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.ScriptsHelper;
import com.belrador.animalrecords.database.SQLiteHelper;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.owner.OwnerDAO;
import com.belrador.animalrecords.database.owner.OwnerDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application context, used by the DAOs and for string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPurchase() {
        // Resets the simulated purchase so the next test starts without premium.
        BillingClient.setTestPurchase(null);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as activity starts posted by click
        // handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDrawer(Activity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.navdrawer_list);
        // Builds the row view from the adapter and clicks it, passing the position as the id as
        // well.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    @Test
    public void startShowsTabsAndDrawerOpensEachScreen() {
        MyRegisters registers = Robolectric.buildActivity(MyRegisters.class).setup().get();
        // The sliding tabs view holds one child, the strip, whose children are the tab TextViews
        // in page order.
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) registers.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("Animals", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Owners", ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView drawer = (ListView) registers.findViewById(R.id.navdrawer_list);
        // Three entries: 0 is registers, 1 is backup and 2 is calculators, as the clicks below
        // check.
        assertEquals(3, drawer.getAdapter().getCount());

        clickDrawer(registers, 1);
        // getNextStartedActivity removes the intent from the queue, so the next check sees only
        // the following start.
        assertEquals(BackupActivity.class.getName(),
                shadowOf(registers).getNextStartedActivity().getComponent().getClassName());
        clickDrawer(registers, 2);
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(registers).getNextStartedActivity().getComponent().getClassName());
        // the registers screen stays below the others
        assertFalse(registers.isFinishing());

        // A separate activity, so drawer item 0 is checked from a screen other than registers.
        CalculatorActivity calculators = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        clickDrawer(calculators, 0);
        assertEquals(MyRegisters.class.getName(),
                shadowOf(calculators).getNextStartedActivity().getComponent().getClassName());
        // Going back to registers finishes the calculators screen.
        assertTrue(calculators.isFinishing());
    }

    @Test
    public void animalsTabListsSearchesAndOpensRecords() {
        OwnerDB owner = new OwnerDB();
        // -1 makes save insert, and it returns the new row's key.
        owner._id = -1;
        owner.name = "Ana";
        OwnerDAO ownerDAO = new OwnerDAO(context);
        long ownerId = ownerDAO.save(owner);
        ownerDAO.closeDB();
        long rexId = saveAnimal("Rex", ownerId);
        // An owner id of -1 matches no owner, so this row shows msg_noowner.
        saveAnimal("Mia", -1);

        MyRegisters registers = Robolectric.buildActivity(MyRegisters.class).setup().get();
        // Lets the list finish any posted work before it is counted.
        idle();
        ListView list = (ListView) registers.findViewById(R.id.animal_list);
        assertEquals(2, list.getAdapter().getCount());
        // sorted by name: Mia has no owner, Rex belongs to Ana
        assertEquals(context.getString(R.string.msg_noowner), ownerShown(list, 0));
        assertEquals("Ana", ownerShown(list, 1));

        ((EditText) registers.findViewById(R.id.search_animal)).setText("re");
        // setText fires afterTextChanged at once, so the count drops from two to one without idle;
        // the lower-case "re" still finds Rex.
        assertEquals(1, list.getAdapter().getCount());
        // With a null view, the click goes to the listener at position 0, which is now Rex.
        list.performItemClick(null, 0, 0);
        Intent record = shadowOf(registers).getNextStartedActivity();
        assertEquals(ViewAnimalRecycler.class.getName(), record.getComponent().getClassName());
        assertEquals(rexId, record.getLongExtra(ViewAnimalRecycler.ANIMAL_VIEW, -1));

        registers.findViewById(R.id.add_animal).performClick();
        assertEquals(RegisterAnimal.class.getName(),
                shadowOf(registers).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Inserts an animal with only its name and owner set, and returns its new id.
     */
    private long saveAnimal(String name, long ownerId) {
        AnimalDB animal = new AnimalDB();
        animal._id = -1;
        animal.name = name;
        animal.ownerId = ownerId;
        AnimalDAO animalDAO = new AnimalDAO(context);
        long id = animalDAO.save(animal);
        animalDAO.closeDB();
        return id;
    }

    private static String ownerShown(ListView list, int position) {
        // Builds the row view afresh to read the owner name it shows.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.tvOwnerName)).getText().toString();
    }

    @Test
    public void premiumCalculatorAsksForUpgradeUntilPurchased() {
        CalculatorActivity calculators = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        RecyclerView list = (RecyclerView) calculators.findViewById(R.id.calculator_list);
        // Measure and layout create the view holders; without them
        // findViewHolderForAdapterPosition returns null. A 480 by 2000 px layout leaves room for
        // position 3.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // Position 3 is a premium calculator; without a purchase the click shows upgrade_failed,
        // starts nothing and leaves the premium flag off.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(context.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(calculators).getNextStartedActivity());
        assertFalse(Utils.hasUserPV(context));

        // Once the premium SKU is a test purchase, the first click completes the upgrade and
        // stores the flag, and only the following click opens FluidInfusionActivity.
        BillingClient.setTestPurchase(BaseActivity.SKU_PREMIUM);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(context.getString(R.string.upgrade_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.hasUserPV(context));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(FluidInfusionActivity.class.getName(),
                shadowOf(calculators).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barcodeReceiverReturnsTheScannedValue() {
        final String[] result = new String[1];
        // setPackage limits the broadcast to this app's receivers.
        Intent scan = new Intent(Utils.BARCODE_RECEIVER).setPackage(context.getPackageName())
                .putExtra("barcode_result", "7891234567895");
        // This final receiver runs after all the others and reads the result data they set. result
        // is an array so that the anonymous class can write into it.
        context.sendOrderedBroadcast(scan, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, null, null);
        idle();
        // The app's receiver has copied the barcode_result extra into the result data.
        assertEquals("7891234567895", result[0]);
    }

    @Test
    public void upgradeFromVersion6KeepsOwnersAndAddsLaterTables() {
        // Starts with no file, so the schema below is the only one.
        context.deleteDatabase(SQLiteHelper.DATABASE_NAME);
        SQLiteDatabase old = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, 0, null);
        // Version-6 schema: Owner has no email column, Animal lacks temper, photo and microchip,
        // and there is a vaccine table but no Medicine, Exam or Surgery table.
        old.execSQL("CREATE TABLE Animal(_id integer primary key autoincrement, name text not null,"
                + "birthdate text,sex integer not null,weight text,species text,race text,pelage text,"
                + "ownerid integer);");
        old.execSQL("CREATE TABLE Owner(_id integer primary key autoincrement, name text not null,"
                + "cpf text,phone text,address text,city text,zipcode text);");
        old.execSQL("CREATE TABLE Consult(_id integer primary key autoincrement, date text not null,"
                + "anamnesis text,physical_examination text,requested_exams text,diagnostics text,"
                + "treatment text,animalid integer not null);");
        old.execSQL("CREATE TABLE vaccine(_id integer primary key autoincrement, name text);");
        old.execSQL("INSERT INTO Owner(name, phone) VALUES ('Ana', '555')");
        // setVersion stores user_version, which SQLiteOpenHelper compares with its own version to
        // decide whether onUpgrade runs.
        old.setVersion(6);
        old.close();

        // Building the helper is expected to run the upgrade; the checks below rely on it.
        new ScriptsHelper(context);

        OwnerDAO ownerDAO = new OwnerDAO(context);
        // AUTOINCREMENT gives the first inserted row the _id 1.
        OwnerDB owner = ownerDAO.searchOwner(1);
        ownerDAO.closeDB();
        assertEquals("Ana", owner.name);
        assertEquals("555", owner.phone);
        // The email column now exists and holds null for the old row.
        assertEquals(null, owner.email);
        SQLiteDatabase db = context.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, 0, null);
        // This query fails unless all three columns were added.
        Cursor c = db.rawQuery("SELECT temper, photo, microchip FROM Animal", null);
        assertEquals(3, c.getColumnCount());
        c.close();
        c = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('Medicine','Exam','Surgery','vaccine')", null);
        // Three of the four table names exist after the upgrade.
        assertEquals(3, c.getCount());
        c.close();
        db.close();
    }
}
