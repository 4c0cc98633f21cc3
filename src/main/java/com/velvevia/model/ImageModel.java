/*
 * Plain holder for one public string field, nested in other models.
 */
package com.velvevia.model;

public class ImageModel {

    public String url;
}
