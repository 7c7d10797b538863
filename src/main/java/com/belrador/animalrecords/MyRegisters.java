package com.belrador.animalrecords;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.belrador.animalrecords.component.SlidingTabLayout;
import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.tabcontrol.TabPagerAdapter;

public class MyRegisters extends BaseActivity {

    private static final int MODE_EXPLORE = 0;
    private int mMode = MODE_EXPLORE;
    private ViewPager mViewPager;
    TabPagerAdapter mTabPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Static, so the flag outlives this activity and is shared by every instance of it.
     */
    public static Boolean hasOwnerDeleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_registers);
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setScrollContainer(true);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.white));
        mSlidingTabLayout.setViewPager(mViewPager);

        //Implementation for new permission model. It asks the permission for user in runtime.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Any other result means storage writes are not yet allowed.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The user's answer comes back through onRequestPermissionsResult with this
                // request code.
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Utils.REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Only MODE_EXPLORE is ever assigned in this class, so this returns the registers entry.
        return mMode == MODE_EXPLORE ? NAVDRAWER_ITEM_MY_REGISTERS : NAVDRAWER_ITEM_INVALID;
    }
}
