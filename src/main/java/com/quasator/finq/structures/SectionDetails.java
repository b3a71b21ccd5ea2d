package com.quasator.finq.structures;

import java.io.Serializable;

/**
 * Serializable holder for one section, with ID, name, category, description, image and chapter
 * progress. The section ID is a String here, not an int. Paid state sits in two separate short
 * fields with no rule linking them.
 */
public class SectionDetails implements Serializable {
    private String sSectionID;
    private String sSectionName;
    private String sSectionCategory;
    private int nNoOfChap;
    private byte[] bSectionImage;
    private String sSectionDescription;
    /**
     * nPaidOrFree and bIsPaid are both shorts with independent setters. Code that reads one must
     * not assume the other was set to match.
     */
    private short nPaidOrFree;
    private short bIsPaid;
    /**
     * Completed chapters are a short while the total is an int, and nothing checks completed
     * against nNoOfChap. Values beyond the short range cannot be stored here.
     */
    private short nCompletedChap;

    public String getSectionID() {
        return sSectionID;
    }

    public void setSectionID(String sSectionID) {
        this.sSectionID = sSectionID;
    }

    public String getSectionName() {
        return sSectionName;
    }

    public void setSectionName(String sSectionName) {
        this.sSectionName = sSectionName;
    }

    public String getSectionCategory() {
        return sSectionCategory;
    }

    public void setSectionCategory(String sSectionCategory) {
        this.sSectionCategory = sSectionCategory;
    }

    public int getNoOfChap() {
        return nNoOfChap;
    }

    public void setNoOfChap(int nNoOfChap) {
        this.nNoOfChap = nNoOfChap;
    }

    public byte[] getSectionImage() {
        return bSectionImage;
    }

    /**
     * The image array is kept by reference, so edits to the caller's array change this object's
     * image too.
     */
    public void setSectionImage(byte[] bSectionImage) {
        this.bSectionImage = bSectionImage;
    }

    public String getSectionDescription() {
        return sSectionDescription;
    }

    public void setSectionDescription(String sSectionDescription) {
        this.sSectionDescription = sSectionDescription;
    }

    public void setPaidOrFree(short nPaidOrFree) { this.nPaidOrFree = nPaidOrFree; }

    public short getPaidOrFree() { return nPaidOrFree; }

    public short getIsPaid() {
        return bIsPaid;
    }

    public void setIsPaid(short bIsPaid) {
        this.bIsPaid = bIsPaid;
    }

    public short getCompletedChap() {
        return nCompletedChap;
    }

    public void setCompletedChap(short nCompletedChap) {
        this.nCompletedChap = nCompletedChap;
    }
}
