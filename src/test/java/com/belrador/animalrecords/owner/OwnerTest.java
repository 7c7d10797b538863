/*
 * Robolectric tests of owners, driven from the Owners and Animals tabs of the main MyRegisters
 * screen, through the RegisterOwner form and an animal's record. setUp builds one MyRegisters
 * controller that every helper uses: a tap on it starts a form, build() pauses it and creates the
 * form from the started intent, and back() resumes it so both tabs reload. Saved data is checked
 * through OwnerDAO and AnimalDAO as well as on screen. tearDown resets the static
 * MyRegisters.hasOwnerDeleted, which deleting an owner sets and which would otherwise carry into
 * the next test.
 */
package com.belrador.animalrecords.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.animalrecords.MyRegisters;
import com.belrador.animalrecords.R;
import com.belrador.animalrecords.animal.ViewAnimalRecycler;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.owner.OwnerDAO;
import com.belrador.animalrecords.database.owner.OwnerDB;
import com.belrador.animalrecords.tabcontrol.AnimalTabFragment;
import com.belrador.animalrecords.tabcontrol.OwnerTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OwnerTest {

    private Context ctx;
    /**
     * The one main screen for the test; forms are started from it, and it is paused and resumed
     * around them.
     */
    private ActivityController<MyRegisters> main;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MyRegisters.class).setup();
        // The idle lets the tab fragments attach, since fragment() looks them up in the fragment
        // manager.
        idle();
    }

    @After
    public void tearDown() {
        MyRegisters.hasOwnerDeleted = false;
    }

    @Test
    public void ownersAreAddedRenamedAndDeletedAsTheirAnimalsShow() {
        addOwner("Maria");
        addOwner("Ana");
        ListView owners = ownerList();
        assertEquals(2, owners.getAdapter().getCount());
        // Ana, added second, is listed first.
        assertEquals("Ana", row(owners, 0));
        assertEquals("Maria", row(owners, 1));

        // Maria's database id is read from the adapter item at row 1, which is an OwnerDB.
        long maria = ((OwnerDB) owners.getAdapter().getItem(1))._id;
        long rex = saveAnimal("Rex", maria);
        // Going back makes the Animals tab reload and show Rex with his owner.
        back();
        assertEquals("Maria", animalOwnerInList());
        assertEquals("Maria", animalOwnerInRecord(rex));

        // rename: the form opens filled and keeps the other fields
        RegisterOwner form = open(owners, 1);
        // The edit form opens with the stored name.
        assertEquals("Maria", ((EditText) form.findViewById(R.id.name_et)).getText().toString());
        ((EditText) form.findViewById(R.id.name_et)).setText("Mariana");
        shadowOf(form).clickMenuItem(R.id.save);
        assertTrue(form.isFinishing());
        back();
        assertEquals("Mariana", row(ownerList(), 1));
        // Only the name changed; the phone saved by addOwner is still there.
        assertEquals("555-0101", ownersSaved().get(1).phone);
        assertEquals("Mariana", animalOwnerInList());
        assertEquals("Mariana", animalOwnerInRecord(rex));

        // delete only after the confirm, and only the owner
        form = open(ownerList(), 1);
        shadowOf(form).clickMenuItem(R.id.delete_owner);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm cannot be dismissed by the back key or an outside touch, only by one of its
        // buttons.
        assertFalse(shadowOf(confirm).isCancelable());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button keeps the form open and both owners stored.
        assertFalse(form.isFinishing());
        assertEquals(2, ownersSaved().size());
        shadowOf(form).clickMenuItem(R.id.delete_owner);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        // Confirming the delete sets the static flag that MyRegisters reads; tearDown clears it.
        assertTrue(MyRegisters.hasOwnerDeleted);
        back();
        assertEquals(1, ownerList().getAdapter().getCount());
        assertEquals("Ana", row(ownerList(), 0));
        AnimalDAO animals = new AnimalDAO(ctx);
        // Deleting the owner leaves Rex's ownerId as it was, pointing at an owner that no longer
        // exists. The list and the record then show msg_noowner.
        assertEquals(maria, animals.searchAnimal(rex).ownerId);
        animals.closeDB();
        assertEquals(ctx.getString(R.string.msg_noowner), animalOwnerInList());
        assertEquals(ctx.getString(R.string.msg_noowner), animalOwnerInRecord(rex));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // a new owner: no delete item, a blank name is not saved
        RegisterOwner form = startForm();
        // A new owner's form has no delete item in its options menu.
        assertNull(shadowOf(form).getOptionsMenu().findItem(R.id.delete_owner));
        ((EditText) form.findViewById(R.id.phone_et)).setText("5550101");
        ((EditText) form.findViewById(R.id.name_et)).setText("  ");
        // A name made only of spaces is refused like an empty one.
        shadowOf(form).clickMenuItem(R.id.save);
        assertRefused(form);
        assertEquals(0, ownersSaved().size());

        // clearing a saved owner's name keeps the old one
        addOwner("Ana");
        form = open(ownerList(), 0);
        ((EditText) form.findViewById(R.id.name_et)).setText("");
        shadowOf(form).clickMenuItem(R.id.save);
        assertRefused(form);
        // The refused save leaves the stored name as it was.
        assertEquals("Ana", ownersSaved().get(0).name);
    }

    private void assertRefused(RegisterOwner form) {
        // The idle lets the alert appear before it is read. The form must stay open, showing
        // msg_owner_name_required.
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(ctx.getString(R.string.msg_owner_name_required), shadowOf(alert).getMessage().toString());
        assertFalse(form.isFinishing());
    }

    private void addOwner(String name) {
        // Every owner added here gets the phone 555-0101, which the rename check relies on.
        RegisterOwner form = startForm();
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.phone_et)).setText("555-0101");
        shadowOf(form).clickMenuItem(R.id.save);
        assertTrue(form.isFinishing());
        back();
    }

    /** Taps the Owners tab's add button and builds the empty form it opens. */
    private RegisterOwner startForm() {
        fragment(OwnerTabFragment.class).getView().findViewById(R.id.add_owner).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // A new form gets OWNER_ID as -1 or no OWNER_ID at all; either one reads as -1 here.
        assertEquals(-1, intent.getLongExtra(Utils.OWNER_ID, -1));
        return build(intent);
    }

    private RegisterOwner open(ListView list, int position) {
        // Builds the row's view fresh and clicks it with its position and adapter id, as the
        // ListView's own click would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return build(shadowOf(main.get()).getNextStartedActivity());
    }

    private RegisterOwner build(Intent intent) {
        assertEquals(RegisterOwner.class.getName(), intent.getComponent().getClassName());
        // Pausing the main screen first plays the usual order, so resuming it in back() makes the
        // tabs reload.
        main.pause();
        RegisterOwner form = Robolectric.buildActivity(RegisterOwner.class, intent).setup().get();
        idle();
        return form;
    }

    private void back() {
        main.pause().resume();
        idle();
    }

    private ListView ownerList() {
        return (ListView) fragment(OwnerTabFragment.class).getView().findViewById(R.id.owner_list);
    }

    private String animalOwnerInList() {
        // Row 0 of the Animals tab; Rex is the only animal in these tests.
        ListView list = (ListView) fragment(AnimalTabFragment.class).getView().findViewById(R.id.animal_list);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tvOwnerName)).getText().toString();
    }

    /** The owner is the record's last detail row, before the consults row. */
    @SuppressWarnings("unchecked")
    private String animalOwnerInRecord(long id) {
        // A new record is built on each call, so it reads the current database.
        ViewAnimalRecycler record = Robolectric.buildActivity(ViewAnimalRecycler.class,
                new Intent(ctx, ViewAnimalRecycler.class).putExtra(ViewAnimalRecycler.ANIMAL_VIEW, id))
                .setup().get();
        RecyclerView rv = (RecyclerView) record.findViewById(R.id.scroll_view_animal);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The holder is created with view type 0 and bound directly, without layout, to the row at
        // itemCount - 2.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 2);
        return ((TextView) holder.itemView.findViewById(R.id.detail_value)).getText().toString();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches the attached support fragments; a missing tab fails the test with an
        // AssertionError that names it.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // android.R.id.text1 is the text view of the platform's simple list row layout.
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private long saveAnimal(String name, long ownerId) {
        AnimalDB animal = new AnimalDB();
        animal._id = -1;
        animal.name = name;
        animal.ownerId = ownerId;
        AnimalDAO dao = new AnimalDAO(ctx);
        // An _id of -1 marks a new record; the method returns the id that save assigns.
        long id = dao.save(animal);
        dao.closeDB();
        return id;
    }

    private List<OwnerDB> ownersSaved() {
        OwnerDAO dao = new OwnerDAO(ctx);
        // A snapshot of the stored owners, read through a DAO that is closed right after.
        List<OwnerDB> list = dao.getOwnerList();
        dao.closeDB();
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
