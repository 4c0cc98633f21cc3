/*
 * Plain holder pairing two public strings, with no methods.
 */
package com.velvevia.model;

public class OccupationIncomeModel {

    public String name,ammount;

}
