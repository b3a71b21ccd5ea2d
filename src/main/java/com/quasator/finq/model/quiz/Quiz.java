package com.quasator.finq.model.quiz;

import java.io.Serializable;

/**
 * One question of a category with its answer, the user's input and whether it was answered.
 */
public class Quiz implements Serializable {

    public enum Type {
        TRUE_FALSE("true-false"), FILL_BLANK("fill-blank");

        private final String mJsonName;

        Type(String jsonName) {
            mJsonName = jsonName;
        }

        public String getJsonName() {
            return mJsonName;
        }

        public static Type fromJsonName(String jsonName) {
            return TRUE_FALSE.mJsonName.equals(jsonName) ? TRUE_FALSE : FILL_BLANK;
        }
    }

    private final Type mType;
    private final String mQuestion;
    private final String mAnswer;
    private boolean mSolved;
    private String mUserInput;

    public Quiz(Type type, String question, String answer, boolean solved, String userInput) {
        mType = type;
        mQuestion = question;
        mAnswer = answer;
        mSolved = solved;
        mUserInput = userInput;
    }

    public Type getType() {
        return mType;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }

    /**
     * Case and surrounding blanks do not matter, so "True" matches the answer "true".
     */
    public boolean isAnswerCorrect(String input) {
        return input != null && mAnswer.equalsIgnoreCase(input.trim());
    }

    public boolean isSolved() {
        return mSolved;
    }

    public void setSolved(boolean solved) {
        mSolved = solved;
    }

    public String getUserInput() {
        return mUserInput;
    }

    public void setUserInput(String userInput) {
        mUserInput = userInput;
    }
}
