package com.velvevia.adapter;

/**
 * Holds no fields or methods.
 */
class SlidingTabLayout$1 {
}
