/*
 * Serializable holder of two public strings with no behaviour.
 */
package com.velvevia.model;

import java.io.Serializable;

public class TermsModel implements Serializable {

    public String content, title;
}
