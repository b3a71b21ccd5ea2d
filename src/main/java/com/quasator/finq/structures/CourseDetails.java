/*
 * Plain mutable holder for one course entry. It covers module and sub-module codes, names,
 * description, an optional image, a PDF file with page progress, status and a paid flag. No getter
 * or setter validates or transforms its value. Unlike the Q&A holders, it does not implement
 * Serializable.
 */
package com.quasator.finq.structures;

public class CourseDetails {

    private int nSubModuleCode;
    /**
     * This field has package access, so other classes in this package can read or replace the
     * array without the accessors.
     */
    byte[] bSubModuleImage;

    private String sModuleCode;
    private String sCourseName;
    private String sSectionName;
    private String sCourseDescription;
    private int nCurrentStatus;
    private int nLUT;
    /**
     * The flag is stored as a short rather than a boolean, so any value can be set. Callers must
     * agree on which numbers mean paid.
     */
    private short bIsPaid;
    private String sPDFFile;
    private int nTotalPages;
    /**
     * Nothing ties nCurrentPage to nTotalPages. A current page beyond the total, or a negative
     * one, is accepted as given.
     */
    private int nCurrentPage;

    public byte[] getSubModuleImage() {
        return bSubModuleImage;
    }

    /**
     * The array passed in is kept by reference, not copied. Later changes to the caller's array
     * show through getSubModuleImage.
     */
    public void setSubModuleImage(byte[] bSubModuleImage) {
        this.bSubModuleImage = bSubModuleImage;
    }

    public int getSubModuleCode() {
        return nSubModuleCode;
    }

    public void setSubModuleCode(int nSubModuleCode) {
        this.nSubModuleCode = nSubModuleCode;
    }

    public String getCourseName() {
        return sCourseName;
    }

    public void setCourseName(String sCourseName) {
        this.sCourseName = sCourseName;
    }

    public String getSectionName() {
        return sSectionName;
    }

    public void setSectionName(String sSectionName) {
        this.sSectionName = sSectionName;
    }

    public String getCourseDescription() {
        return sCourseDescription;
    }

    public void setCourseDescription(String sCourseDescription) {
        this.sCourseDescription = sCourseDescription;
    }

    public int getCurrentStatus() {
        return nCurrentStatus;
    }

    public void setCurrentStatus(int nCurrentStatus) {
        this.nCurrentStatus = nCurrentStatus;
    }

    public int getLUT() {
        return nLUT;
    }

    public void setLUT(int nLUT) {
        this.nLUT = nLUT;
    }

    public String getPDFFile() {
        return sPDFFile;
    }

    public void setPDFFile(String sPDFFile) {
        this.sPDFFile = sPDFFile;
    }

    public int getTotalPages() {
        return nTotalPages;
    }

    public void setTotalPages(int nTotalPages) {
        this.nTotalPages = nTotalPages;
    }

    public int getCurrentPage() {
        return nCurrentPage;
    }

    public void setCurrentPage(int nCurrentPage) {
        this.nCurrentPage = nCurrentPage;
    }

    public short getIsPaid() {
        return bIsPaid;
    }

    public void setIsPaid(short bIsPaid) {
        this.bIsPaid = bIsPaid;
    }

    public String getModuleCode() {
        return sModuleCode;
    }

    public void setModuleCode(String sModuleCode) {
        this.sModuleCode = sModuleCode;
    }
}
