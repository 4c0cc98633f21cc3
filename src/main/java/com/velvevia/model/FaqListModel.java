/*
 * Plain holder pairing two public strings, with no methods.
 */
package com.velvevia.model;

public class FaqListModel {
   public String question,answer;

}
