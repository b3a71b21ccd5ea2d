/*
 * Adds a text field and a submit button under the question that AbsQuizView shows. A click hands
 * the field's current text to submitAnswer, which stores it, scores it and moves the quiz screen
 * on. The getUserInput/setUserInput pair keeps typed text across a recreation.
 */
package com.quasator.finq.widget.quiz;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quasator.finq.R;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;

/**
 * A text field for the missing word and a button that submits it.
 */
public class FillBlankQuizView extends AbsQuizView {
    private final EditText mAnswerView;

    public FillBlankQuizView(Context context, Category category, Quiz quiz) {
        super(context, category, quiz);
        mAnswerView = new EditText(context);
        mAnswerView.setInputType(InputType.TYPE_CLASS_TEXT);
        mAnswerView.setHint(R.string.quiz_answer_hint);
        addView(mAnswerView);
        Button submit = new Button(context);
        submit.setText(R.string.quiz_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, untrimmed, and an empty field is submitted
                // as well.
                submitAnswer(mAnswerView.getText().toString());
            }
        });
        addView(submit);
    }

    /**
     * Fills the field without submitting anything.
     */
    public void setText(String text) {
        mAnswerView.setText(text);
    }

    @Override
    public Bundle getUserInput() {
        Bundle input = new Bundle();
        // The unsubmitted text is saved under KEY_ANSWER, the key that setUserInput reads back.
        input.putString(KEY_ANSWER, mAnswerView.getText().toString());
        return input;
    }

    @Override
    public void setUserInput(Bundle savedInput) {
        // A null bundle, such as on a first creation, leaves the field as it is.
        if (savedInput != null) {
            mAnswerView.setText(savedInput.getString(KEY_ANSWER));
        }
    }
}
