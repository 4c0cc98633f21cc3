package com.velvevia.adapter;

/**
 * Supplies the indicator colour for the tab at a given position.
 */
public interface SlidingTabLayout$TabColorizer {
        /**
         * @return return the color of the indicator used when {@code position}
         * is selected.
         */
        int getIndicatorColor(int position);

}
