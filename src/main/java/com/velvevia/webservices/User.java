/*
 * A plain holder of user profile values as public String fields, with no methods or checks, so
 * every field, dob included, may be null or in any format.
 */
package com.velvevia.webservices;

public class User {
    public String name;
    public String password_digest;
    public String password_confirmation;
    public String email;
    public String occupation;
    public String income;
    /**
     * The unused-warning suppression applies only to country and ga_id.
     */
    @SuppressWarnings("unused")
    public String country;
    public String picture;
    public String dob;
    public String gender;
    @SuppressWarnings("unused")
    public String ga_id;
    public String marital_status;
    public String state;
    public String city;
    public String carrier;
}
