package com.quasator.finq.structures;

import java.io.Serializable;

/**
 * Serializable holder for one comment. It stores the text, author name and numeric ID, and
 * timestamp text. AnswerID ties the comment to the answer it belongs to, not directly to a
 * question. Because no serialVersionUID is declared, changing the fields breaks reading previously
 * serialized comments.
 */
public class QACommentDetails implements Serializable {
    private int CommentID;
    private String Comment;
    private int AnswerID;
    private String CommentedBy;
    /**
     * The timestamp is kept as text exactly as set, with no parsing or format check.
     */
    private String CommentedAt;
    private int LUT;
    private int CommentedByID;

    public int getCommentID() {
        return CommentID;
    }

    public void setCommentID(int commentID) {
        CommentID = commentID;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public int getAnswerID() {
        return AnswerID;
    }

    public void setAnswerID(int answerID) {
        AnswerID = answerID;
    }

    public String getCommentedBy() {
        return CommentedBy;
    }

    public void setCommentedBy(String commentedBy) {
        CommentedBy = commentedBy;
    }

    public int getLUT() {
        return LUT;
    }

    public void setLUT(int LUT) {
        this.LUT = LUT;
    }

    public String getCommentedAt() {
        return CommentedAt;
    }

    public void setCommentedAt(String commentedAt) {
        CommentedAt = commentedAt;
    }

    public int getCommentedByID() {
        return CommentedByID;
    }

    public void setCommentedByID(int commentedByID) {
        CommentedByID = commentedByID;
    }
}
