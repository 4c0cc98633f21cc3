/*
 * Draws the selection indicator for a row of tabs. The pager's position and offset are stored and
 * the view is invalidated, and onDraw then puts a bar along the bottom edge under the selected
 * child, sliding it toward the next child as the offset grows. The bar's colour comes from the
 * custom colorizer when one is set, otherwise from the built-in one, which cycles through an array
 * of colours.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout. It draws an indicator under the selected tab, in the
 * colour of setSelectedIndicatorColors or of a custom colorizer, and slides it with the pager.
 */
class SlidingTabStrip extends LinearLayout {
    /**
     * Thickness in dp; at density 2.0 it becomes (int) (3 * 2.0) = 6 px.
     */
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();
    private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless this flag is cleared, so without it the indicator
        // would never be painted.
        setWillNotDraw(false);
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        defaultTabColorizer.setIndicatorColors(0xFF33B5E5);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Dropped because getIndicatorColor prefers a custom colorizer, which would otherwise keep
        // hiding the new colours.
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    int getIndicatorColor(int position) {
        return (customTabColorizer != null ? customTabColorizer : defaultTabColorizer).getIndicatorColor(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = getIndicatorColor(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            // Slide toward the next tab while the pager is between the two pages.
            View next = getChildAt(selectedPosition + 1);
            // Both edges are interpolated. With the selected tab at 0..100, the next tab at
            // 100..250 and an offset of 0.4, left = 0.4*100 + 0.6*0 = 40 and right = 0.4*250 +
            // 0.6*100 = 160.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        indicatorPaint.setColor(color);
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;

        @Override
        public int getIndicatorColor(int position) {
            // Wraps the position over the colours, so with three colours tab 4 uses colours[1]; at
            // least one colour must be set.
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
