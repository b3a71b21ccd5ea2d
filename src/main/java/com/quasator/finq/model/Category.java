package com.quasator.finq.model;

import com.quasator.finq.model.quiz.Quiz;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz category: a module chapter or a prick-your-brain quiz, with its quizzes and one score
 * (answered right or not) per quiz.
 */
public class Category implements Serializable {
    private final String mId;
    private final String mName;
    private final int mType;
    private final int mModuleCode;
    private final int mChapter;
    private final int mLast;
    private int mUnlocked;
    private boolean mSolved;
    private final List<Quiz> mQuizzes;
    private final boolean[] mScores;

    public Category(String id, String name, int type, int moduleCode, int chapter, int last,
                    int unlocked, boolean solved, List<Quiz> quizzes, boolean[] scores) {
        mId = id;
        mName = name;
        mType = type;
        mModuleCode = moduleCode;
        mChapter = chapter;
        mLast = last;
        mUnlocked = unlocked;
        mSolved = solved;
        mQuizzes = quizzes;
        mScores = scores;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public List<Quiz> getQuizzes() {
        return mQuizzes;
    }

    public boolean isSolved() {
        return mSolved;
    }

    public void setSolved(boolean solved) {
        mSolved = solved;
    }

    public void setScore(Quiz quiz, boolean correct) {
        mScores[mQuizzes.indexOf(quiz)] = correct;
    }

    public boolean isSolvedCorrectly(Quiz quiz) {
        return mScores[mQuizzes.indexOf(quiz)];
    }

    /**
     * The position of the first quiz not yet answered, 0 when every quiz is answered.
     */
    public int getFirstUnsolvedQuizPosition() {
        for (int i = 0; i < mQuizzes.size(); i++) {
            if (!mQuizzes.get(i).isSolved()) {
                return i;
            }
        }
        return 0;
    }

    public int getModuleCode() {
        return mModuleCode;
    }

    /** The chapter number within the module. */
    public int getChapter() {
        return mChapter;
    }

    /** 1 on the module's last chapter. */
    public int getLast() {
        return mLast;
    }

    /** 1 = unlocked, 0 = locked. */
    public int getUnlocked() {
        return mUnlocked;
    }

    public void setUnlocked(int unlocked) {
        mUnlocked = unlocked;
    }
}
