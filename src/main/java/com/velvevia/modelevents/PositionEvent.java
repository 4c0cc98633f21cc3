/*
 * Event carrying one int position, set through its constructor.
 */
package com.velvevia.modelevents;

public class PositionEvent {

    public PositionEvent(int position) {
        this.position = position;
    }

    public int position;
}
