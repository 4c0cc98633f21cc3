/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.velvevia.listener;

public interface onReferAndEarnClickListener {

     void onReferAndEarn();
}
