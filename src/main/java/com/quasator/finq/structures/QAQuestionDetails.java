package com.quasator.finq.structures;

import java.io.Serializable;

/**
 * Serializable holder for one question. It stores its ID, text, the module it belongs to by both
 * code and name, the asker's name and ID, and an answer count. Each setter stores its argument
 * unchanged.
 */
public class QAQuestionDetails implements Serializable{
    private int nQuestionID;
    private String sQuestion;
    private String sModuleCode;
    private String sModuleName;
    /**
     * The asker is kept twice, as display text in AskedBy and as a numeric ID in AskedByID, and
     * the two are set independently.
     */
    private String AskedBy;
    private int nLUT;
    private int AskedByID;
    /**
     * AnswerCount is a stored number, not derived from any answer list. It changes only through
     * setAnswerCount, so it can drift from the answers actually loaded.
     */
    private int AnswerCount;

    public int getQuestionID() {
        return nQuestionID;
    }

    public void setQuestionID(int nQuestionID) {
        this.nQuestionID = nQuestionID;
    }


    public String getQuestion() {
        return sQuestion;
    }

    public void setQuestion(String sQuestion) {
        this.sQuestion = sQuestion;
    }

    public String getModuleCode() {
        return sModuleCode;
    }

    public void setModuleCode(String sModuleCode) {
        this.sModuleCode = sModuleCode;
    }

    public String getAskedBy() {
        return AskedBy;
    }

    public void setAskedBy(String askedBy) {
        AskedBy = askedBy;
    }

    public int getLUT() {
        return nLUT;
    }

    public void setLUT(int nLUT) {
        this.nLUT = nLUT;
    }

    public String getModuleName() {
        return sModuleName;
    }

    public void setModuleName(String sModuleName) {
        this.sModuleName = sModuleName;
    }

    public int getAskedByID() {
        return AskedByID;
    }

    public void setAskedByID(int askedByID) {
        AskedByID = askedByID;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    public void setAnswerCount(int answerCount) {
        AnswerCount = answerCount;
    }
}
