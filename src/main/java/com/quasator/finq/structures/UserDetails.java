package com.quasator.finq.structures;

import java.io.Serializable;

/**
 * Serializable holder for a user profile: a string ID, name, email, a URL, contact number and
 * country code, and two byte-array images. Every accessor reads or writes its field directly.
 */
public class UserDetails implements Serializable {

    private String sID;
    private String sUserName;
    private String sEmail;
    private String sURL;
    private byte[] bProfileImage;
    /**
     * The mobile number is stored as a long, so leading zeros and formatting characters cannot be
     * kept. The country code is held apart in nCountryCode.
     */
    private long nMobile;
    private int nCountryCode;
    /**
     * bProfileImage and bProfileInitials are separate arrays, and each is stored by reference.
     * Either may be null if never set.
     */
    private byte[] bProfileInitials;

    public String getID() {
        return sID;
    }

    public void setID(String sID) {
        this.sID = sID;
    }

    public String getUserName() {
        return sUserName;
    }

    public void setUserName(String sUserName) {
        this.sUserName = sUserName;
    }

    public String getEmail() {
        return sEmail;
    }

    public void setEmail(String sEmail) {
        this.sEmail = sEmail;
    }

    public String getURL() {
        return sURL;
    }

    public void setURL(String sURL) {
        this.sURL = sURL;
    }

    public byte[] getProfileImage() {
        return bProfileImage;
    }

    /**
     * No copy is made, so a caller that later reuses the passed array alters the stored profile
     * image.
     */
    public void setProfileImage(byte[] bProfileImage) {
        this.bProfileImage = bProfileImage;
    }

    public long getMobile() {
        return nMobile;
    }

    public void setMobile(long nMobile) {
        this.nMobile = nMobile;
    }

    public int getCountryCode() {
        return nCountryCode;
    }

    public void setCountryCode(int nCountryCode) {
        this.nCountryCode = nCountryCode;
    }

    public byte[] getProfileInitials() {
        return bProfileInitials;
    }

    public void setProfileInitials(byte[] bProfileInitials) {
        this.bProfileInitials = bProfileInitials;
    }
}
