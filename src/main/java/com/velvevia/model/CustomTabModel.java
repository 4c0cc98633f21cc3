/*
 * Mutable holder of a tab's title string and two int values, a normal one and a selected one, each
 * read and written through its own getter and setter pair.
 */
package com.velvevia.model;

public class CustomTabModel {

    private String tab_Title;
    private int tab_image;
    /**
     * Unlike the other two fields this one is public, so callers can read or assign it directly as
     * well as through the accessors.
     */
    public int tab_imageSelected;

    public int getTab_imageSelected() {
        return tab_imageSelected;
    }

    public void setTab_imageSelected(int tab_imageSelected) {
        this.tab_imageSelected = tab_imageSelected;
    }

    public String getTab_Title() {
        return tab_Title;
    }

    public void setTab_Title(String tab_Title) {
        this.tab_Title = tab_Title;
    }

    public int getTab_image() {
        return tab_image;
    }

    public void setTab_image(int tab_image) {
        this.tab_image = tab_image;
    }
}
