/*
 * Event object with a public boolean flag and a string id.
 */
package com.velvevia.modelevents;

public class DownloadEvent {

    public boolean isDownLoadButtonHide;
    public String id;

}
