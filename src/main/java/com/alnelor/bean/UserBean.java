/*
 * Holds one account. Gson fills it from the login reply, using the field name or the
 * SerializedName key, or the constructor builds it from saved values. Only accountType has a
 * setter, so every other field is fixed once the object is built.
 */
package com.alnelor.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login reply's "data". The keys are those AccountUtil saves the account under.
 * accountType is not in the reply: 0 guest, 1 email, 2 Facebook, 3 Google, set after parsing.
 */
public class UserBean {
    private String uid;
    private String token;
    private String email;
    private String password;
    @SerializedName("third_user_name")
    private String thirdUserName;
    /**
     * The JSON key is "enable" while the field is enabled, so without the annotation Gson would
     * leave it 0.
     */
    @SerializedName("enable")
    private int enabled;
    @SerializedName("bind_email")
    private int bindEmail;
    private int accountType;

    /**
     * token is not a constructor argument, so an instance built here returns null from getToken.
     */
    public UserBean(String uid, String email, String password, String thirdUserName, int enabled, int bindEmail, int accountType) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.thirdUserName = thirdUserName;
        this.enabled = enabled;
        this.bindEmail = bindEmail;
        this.accountType = accountType;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
