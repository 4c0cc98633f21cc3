/*
 * Event carrying an int count; MyGcmListenerService posts it on EventBus.
 */
package com.velvevia.modelevents;

public class SetNotificationCountEvent {

    public int notificationCount;
}
