/*
 * Adds a True button and a False button under the question, with this view as the click listener
 * of both. A tap submits the label of the tapped button. The answer saved for a recreation is
 * taken from the quiz's stored input, not from the buttons.
 */
package com.quasator.finq.widget.quiz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quasator.finq.R;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;

/**
 * Two buttons, "True" and "False"; the tapped button's text is the answer.
 */
public class TrueFalseQuizView extends AbsQuizView implements View.OnClickListener {
    private final Button mTrue;
    private final Button mFalse;

    public TrueFalseQuizView(Context context, Category category, Quiz quiz) {
        super(context, category, quiz);
        mTrue = addButton(R.string.quiz_true);
        mFalse = addButton(R.string.quiz_false);
    }

    /**
     * Creates the button, attaches this view as its listener and appends it. The constructor's
     * call order puts True above False.
     */
    private Button addButton(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The answer is the button's label text as shown, taken from the string resources.
        submitAnswer(((Button) v).getText().toString());
    }

    @Override
    public Bundle getUserInput() {
        Bundle input = new Bundle();
        // This reads what submitAnswer stored on the quiz, so it holds only an answer that has
        // already been submitted.
        input.putString(KEY_ANSWER, mQuiz.getUserInput());
        return input;
    }

    /** Highlights the button of the given answer. */
    @Override
    public void setUserInput(Bundle savedInput) {
        if (savedInput != null) {
            String answer = savedInput.getString(KEY_ANSWER);
            for (Button button : new Button[]{mTrue, mFalse}) {
                // The match is against each label's text, so an answer equal to neither label
                // colours no button.
                if (button.getText().toString().equals(answer)) {
                    button.setBackgroundColor(getResources().getColor(R.color.topeka_primary_blur));
                }
            }
        }
    }
}
