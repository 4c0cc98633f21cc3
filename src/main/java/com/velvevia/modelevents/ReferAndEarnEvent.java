/*
 * Event object with two public string fields and no behaviour.
 */
package com.velvevia.modelevents;

public class ReferAndEarnEvent {

    public String id;
    public String referAndEarn;

}
