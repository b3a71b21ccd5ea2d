/*
 * Serializable holder for one answer to a question. It stores the answer text, author name and ID,
 * timestamp text, vote and comment counts, and the current user's vote and accept state.
 * QuestionID links it to its question. No serialVersionUID is declared, so the runtime derives one
 * from the class shape. Adding, removing or retyping fields therefore makes earlier serialized
 * instances unreadable.
 */
package com.quasator.finq.structures;

import java.io.Serializable;

public class QAAnswerDetails implements Serializable{
    private int AnswerID;
    private String Answer;
    private int Upvote;
    private int Downvote;
    private int CommentCount;
    private int QuestionID;
    private String AnsweredBy;
    private String AnsweredAt;
    /**
     * IsUpvoted and IsDownvoted are independent flags. Nothing here stops both from being true, so
     * callers must clear one when setting the other.
     */
    private boolean IsUpvoted;
    private boolean IsDownvoted;
    private boolean IsAccepted;
    private int AnsweredByID;
    /**
     * This value travels with the answer unchanged; no method here reads or compares it.
     */
    private int LUT;

    public int getLUT() {
        return LUT;
    }

    public void setLUT(int LUT) {
        this.LUT = LUT;
    }

    public int getAnswerID() {
        return AnswerID;
    }

    public void setAnswerID(int answerID) {
        AnswerID = answerID;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    /**
     * The counts are raw ints with no lower bound. A decrement below zero is kept as a negative
     * value.
     */
    public int getUpvote() {
        return Upvote;
    }

    public void setUpvote(int upvote) {
        Upvote = upvote;
    }

    public int getDownvote() {
        return Downvote;
    }

    public void setDownvote(int downvote) {
        Downvote = downvote;
    }

    public int getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(int questionID) {
        QuestionID = questionID;
    }

    public String getAnsweredBy() {
        return AnsweredBy;
    }

    public void setAnsweredBy(String answeredBy) {
        AnsweredBy = answeredBy;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getAnsweredAt() {
        return AnsweredAt;
    }

    public void setAnsweredAt(String answeredAt) {
        AnsweredAt = answeredAt;
    }

    public boolean getIsUpvoted() {
        return IsUpvoted;
    }

    public void setIsUpvoted(boolean isUpvoted) {
        IsUpvoted = isUpvoted;
    }

    public boolean getIsDownvoted() {
        return IsDownvoted;
    }

    public void setIsDownvoted(boolean isDownvoted) {
        IsDownvoted = isDownvoted;
    }

    public boolean getIsAccepted() {
        return IsAccepted;
    }

    public void setIsAccepted(boolean isAccepted) {
        IsAccepted = isAccepted;
    }

    public int getAnsweredByID() {
        return AnsweredByID;
    }

    public void setAnsweredByID(int answeredByID) {
        AnsweredByID = answeredByID;
    }
}
