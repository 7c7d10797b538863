/*
 * Shows one tab title for each page of a ViewPager in a row that scrolls sideways, and draws a
 * coloured bar under the selected tab. setViewPager builds one TextView per adapter page inside
 * the inner TabStrip. It wires each tab's click to the pager's setCurrentItem and registers a page
 * listener that calls TabStrip.select. select stores the index, marks the matching child selected
 * and redraws, and onDraw then paints the bar under that child. setDistributeEvenly must be called
 * before setViewPager, because tab widths are chosen only while the tabs are being built.
 */
package com.belrador.animalrecords.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one title a page, the selected one underlined. Tapping a tab
 * selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; it holds the tab TextViews in page order, so child i
     * belongs to page i.
     */
    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the view's full width when the tabs are narrower,
        // which the weighted widths of even distribution rely on.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Colours of the selected indicator, used in turn for the tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Stored as passed; invalidate redraws the bar in the new colour at once.
        mTabStrip.mColors = colors;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Drops the tabs of any earlier pager, so the strip matches only the new one.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabStrip.select(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy for each pass, so each click listener targets its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 16dp converted to pixels; for example, density 2.0 gives 32 px on every side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            // Evenly: zero width with weight 1, so every tab gets an equal share of the strip.
            // Otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams params = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, params);
        }
        // Marks the pager's current page at once, because onPageSelected fires only on later
        // changes.
        mTabStrip.select(viewPager.getCurrentItem());
    }

    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mThickness;
        private int[] mColors = {Color.WHITE};
        /**
         * Index of the underlined tab; when no child has this index, onDraw draws nothing.
         */
        private int mSelected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the bar is never painted.
            setWillNotDraw(false);
            // 3dp in pixels, truncated by the cast; for example, density 1.5 gives 4.5, so 4 px.
            mThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void select(int position) {
            mSelected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mSelected);
            if (tab != null) {
                // Colours cycle by page index: with two colours, pages 0 and 2 use the first and
                // page 1 uses the second.
                mPaint.setColor(mColors[mSelected % mColors.length]);
                // The bar spans the tab from its left edge to its right edge and covers the bottom
                // mThickness pixels of the strip.
                canvas.drawRect(tab.getLeft(), getHeight() - mThickness, tab.getRight(),
                        getHeight(), mPaint);
            }
        }
    }
}
