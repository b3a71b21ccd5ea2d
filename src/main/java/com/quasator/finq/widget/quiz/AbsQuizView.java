package com.quasator.finq.widget.quiz;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasator.finq.QuizActivity;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;

/**
 * Shows one quiz's question above the answer views of the subclass and submits the answer.
 */
public abstract class AbsQuizView extends LinearLayout {
    protected static final String KEY_ANSWER = "ANSWER";
    protected final Category mCategory;
    protected final Quiz mQuiz;

    public AbsQuizView(Context context, Category category, Quiz quiz) {
        super(context);
        mCategory = category;
        mQuiz = quiz;
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView question = new TextView(context);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        question.setText(quiz.getQuestion());
        addView(question);
    }

    /** The input shown in the view, to keep across a recreation. */
    public abstract Bundle getUserInput();

    public abstract void setUserInput(Bundle savedInput);

    /**
     * Records the input as the quiz's answer, scores it in the category and lets the quiz screen
     * move on.
     */
    protected void submitAnswer(String input) {
        mQuiz.setUserInput(input);
        mQuiz.setSolved(true);
        mCategory.setScore(mQuiz, mQuiz.isAnswerCorrect(input));
        ((QuizActivity) getContext()).proceed();
    }
}
