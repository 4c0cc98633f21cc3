/*
 * Mutable pair of strings kept private and exposed only through a getter and setter each; both
 * stay null until set.
 */
package com.velvevia.model;

public class ReferAndEarnModel {

    private String tv_text, tv_number;

    public String getTv_text() {
        return tv_text;
    }

    public void setTv_text(String tv_text) {
        this.tv_text = tv_text;
    }

    public String getTv_number() {
        return tv_number;
    }

    public void setTv_number(String tv_number) {
        this.tv_number = tv_number;
    }


}
