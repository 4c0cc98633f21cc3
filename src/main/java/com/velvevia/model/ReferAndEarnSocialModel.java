/*
 * Mutable holder of a name string and an int value, private and reached only through accessors;
 * the int defaults to zero until set.
 */
package com.velvevia.model;

public class ReferAndEarnSocialModel {

    private String tv_Appname;
    private int img_Appicon;

    public String getTv_Appname() {
        return tv_Appname;
    }

    public void setTv_Appname(String tv_Appname) {
        this.tv_Appname = tv_Appname;
    }

    public int getImg_Appicon() {
        return img_Appicon;
    }

    public void setImg_Appicon(int img_Appicon) {
        this.img_Appicon = img_Appicon;
    }


}
