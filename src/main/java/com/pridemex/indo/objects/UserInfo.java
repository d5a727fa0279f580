/*
 * A serializable user record that round-trips through Gson: parser turns an org.json object into
 * an instance by converting it to text and letting Gson fill fields whose names match the JSON
 * keys exactly, and toJsonString writes the same fields back out. Because the class has a no-arg
 * constructor, Gson builds instances through it, so any key missing from the input keeps the
 * field's default shown below.
 */
package com.pridemex.indo.objects;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    /**
     * These capitalized field names are the JSON keys Gson reads and writes, so renaming a field
     * changes the format exchanged with other code.
     */
    private long Id = 0;
    private String FacebookId = "";
    private String Name = "";
    private String Avatar = "";
    private String ShareCode = "";
    private long MoneyCurrent = 0;
    private String PhoneNumber = "";
    private String VerifyOTP = "false";
    private boolean CheckPackage = false;

    public String getFacebookId() {
        return FacebookId;
    }

    public void setFacebookId(String facebookId) {
        FacebookId = facebookId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    /**
     * Never returns null: any exception during conversion, such as a value Gson cannot map onto a
     * field's type, yields a fresh default instance instead. A null json argument also lands in
     * the catch, through the NullPointerException from toString.
     */
    public static UserInfo parser(JSONObject json) {
        UserInfo userInfo = null;
        try {
            Gson gson = new Gson();
            userInfo = gson.fromJson(json.toString(), UserInfo.class);
        } catch (Exception e) {
            userInfo = new UserInfo();
        }

        return userInfo;
    }

    /**
     * Keeps Object's class-and-hash form; use toJsonString to see field contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * A fresh instance serializes to Id 0, empty strings, MoneyCurrent 0, VerifyOTP "false" and
     * CheckPackage false.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public UserInfo() {


    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getShareCode() {
        return ShareCode;
    }

    public void setShareCode(String shareCode) {
        ShareCode = shareCode;
    }

    public long getMoneyCurrent() {
        return MoneyCurrent;
    }

    public void setMoneyCurrent(long moneyCurrent) {
        MoneyCurrent = moneyCurrent;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getVerifyOTP() {
        return VerifyOTP;
    }

    public void setVerifyOTP(String verifyOTP) {
        VerifyOTP = verifyOTP;
    }

    public boolean isCheckPackage() {
        return CheckPackage;
    }

    public void setCheckPackage(boolean checkPackage) {
        CheckPackage = checkPackage;
    }
}
