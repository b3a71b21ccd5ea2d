package com.quasator.finq.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;
import com.quasator.finq.widget.quiz.FillBlankQuizView;
import com.quasator.finq.widget.quiz.TrueFalseQuizView;

/**
 * One page per quiz of the category for the quiz screen's AdapterViewAnimator, which wraps each
 * quiz's AbsQuizView in a frame of its own: the page whose first child is the quiz view. Session
 * and database categories carry the same data, so isDBCategory does not change the pages.
 */
public class QuizAdapter extends BaseAdapter {
    private final Context mContext;
    private final Category mCategory;

    public QuizAdapter(Context context, Category category, boolean isDBCategory) {
        mContext = context;
        mCategory = category;
    }

    @Override
    public int getCount() {
        return mCategory.getQuizzes().size();
    }

    @Override
    public Quiz getItem(int position) {
        return mCategory.getQuizzes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Quiz quiz = getItem(position);
        if (quiz.getType() == Quiz.Type.TRUE_FALSE) {
            return new TrueFalseQuizView(mContext, mCategory, quiz);
        }
        return new FillBlankQuizView(mContext, mCategory, quiz);
    }
}
