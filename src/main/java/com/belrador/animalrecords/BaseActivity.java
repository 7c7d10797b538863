package com.belrador.animalrecords;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.belrador.animalrecords.animal.NavigationDrawerItem;
import com.belrador.animalrecords.backup.BackupActivity;
import com.belrador.animalrecords.calculator.CalculatorActivity;
import com.belrador.animalrecords.component.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: builds the navigation drawer when the layout has one, and runs the upgrade
 * to the premium version.
 */
public class BaseActivity extends AppCompatActivity {

    protected static final int NAVDRAWER_ITEM_MY_REGISTERS = 0;
    protected static final int NAVDRAWER_ITEM_BACKUP = 1;
    protected static final int NAVDRAWER_ITEM_CALCULATORS = 4;
    protected static final int NAVDRAWER_ITEM_INVALID = -1;

    public static final String SKU_PREMIUM = "premium_version";

    // Drawer ids in the order the entries are listed
    private static final int[] NAVDRAWER_ITEMS = {NAVDRAWER_ITEM_MY_REGISTERS,
            NAVDRAWER_ITEM_BACKUP, NAVDRAWER_ITEM_CALCULATORS};

    private DrawerLayout mDrawerLayout;

    /**
     * Id of the drawer entry of this screen; screens outside the drawer keep the default.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupNavDrawer();
    }

    private void setupNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.navdrawer_list);
        if (mDrawerLayout == null || drawerList == null) {
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        List<NavigationDrawerItem> items = new ArrayList<>();
        items.add(new NavigationDrawerItem(R.drawable.ic_nav_registers, getString(R.string.nav_registers)));
        items.add(new NavigationDrawerItem(R.drawable.ic_nav_backup, getString(R.string.nav_backup)));
        items.add(new NavigationDrawerItem(R.drawable.ic_nav_calculators, getString(R.string.nav_calculators)));

        drawerList.setAdapter(new ArrayAdapter<NavigationDrawerItem>(this, R.layout.navdrawer_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater()
                        .inflate(R.layout.navdrawer_item, parent, false);
                NavigationDrawerItem item = getItem(position);
                ((ImageView) view.findViewById(R.id.nav_icon)).setImageResource(item.getIconDrawer());
                ((TextView) view.findViewById(R.id.nav_label)).setText(item.getLabelDrawer());
                // The entry of the current screen is marked
                view.setBackgroundColor(NAVDRAWER_ITEMS[position] == getSelfNavDrawerItem()
                        ? ContextCompat.getColor(BaseActivity.this, R.color.nav_selected) : Color.TRANSPARENT);
                return view;
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToNavDrawerItem(NAVDRAWER_ITEMS[position]);
            }
        });
    }

    private void goToNavDrawerItem(int item) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (item == getSelfNavDrawerItem()) {
            return;
        }
        Intent intent;
        switch (item) {
            case NAVDRAWER_ITEM_BACKUP:
                intent = new Intent(this, BackupActivity.class);
                break;
            case NAVDRAWER_ITEM_CALCULATORS:
                intent = new Intent(this, CalculatorActivity.class);
                break;
            default:
                intent = new Intent(this, MyRegisters.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        startActivity(intent);
        // The registers screen stays below the others
        if (getSelfNavDrawerItem() != NAVDRAWER_ITEM_MY_REGISTERS) {
            finish();
        }
    }

    /**
     * Asks the Play Store to buy the premium version; a completed purchase unlocks it.
     */
    public void onUpgradeAppButtonClicked() {
        BillingClient billingClient = new BillingClient(this);
        if (billingClient.launchBillingFlow(this, SKU_PREMIUM) == BillingClient.OK) {
            Utils.markUserPV(this);
            Utils.showMessage(this, getString(R.string.upgrade_success));
        } else {
            Utils.showMessage(this, getString(R.string.upgrade_failed));
        }
    }
}
