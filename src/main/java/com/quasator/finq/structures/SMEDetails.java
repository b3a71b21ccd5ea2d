/*
 * Plain serializable holder for one SME record. Each field is read and written through its own
 * getter and setter, with no checks and no defaults beyond Java's zero and null.
 */
package com.quasator.finq.structures;

import java.io.Serializable;

public class SMEDetails implements Serializable {
    private int SMEId;
    private String SMEName;
    private String Description;
    private String Designation;
    /**
     * Raw encoded image bytes. The setter keeps the caller's array itself and the getter hands the
     * same array back, so a change to it shows through both.
     */
    private byte[] SMEImage;

    public int getSMEId() {
        return SMEId;
    }

    public void setSMEId(int SMEId) {
        this.SMEId = SMEId;
    }

    public String getSMEName() {
        return SMEName;
    }

    public void setSMEName(String SMEName) {
        this.SMEName = SMEName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    public byte[] getSMEImage() {
        return SMEImage;
    }

    public void setSMEImage(byte[] SMEImage) {
        this.SMEImage = SMEImage;
    }
}
