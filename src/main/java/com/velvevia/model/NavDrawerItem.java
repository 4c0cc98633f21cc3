package com.velvevia.model;

/**
 * One drawer row: its title and the resource id of its icon.
 */
public class NavDrawerItem {
    private String title;
    private int ivDrawer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIvDrawer() {
        return ivDrawer;
    }

    public void setIvDrawer(int ivDrawer) {
        this.ivDrawer = ivDrawer;
    }
}
