package com.quasator.finq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasator.finq.R;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;

/**
 * The score card of a category: per quiz the question, the correct answer and whether the user
 * answered it right.
 */
public class ScoreAdapter extends BaseAdapter {
    private final Category mCategory;
    private final Context mContext;

    public ScoreAdapter(Category category, Context context) {
        mCategory = category;
        mContext = context;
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

    public int getCorrectAnswerCount() {
        int count = 0;
        for (Quiz quiz : mCategory.getQuizzes()) {
            if (mCategory.isSolvedCorrectly(quiz)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scorecard, parent, false);
        }
        Quiz quiz = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvScoreQuestion)).setText(quiz.getQuestion());
        ((TextView) convertView.findViewById(R.id.tvScoreAnswer)).setText(quiz.getAnswer());
        ((TextView) convertView.findViewById(R.id.tvScoreResult)).setText(
                mCategory.isSolvedCorrectly(quiz) ? R.string.quiz_right : R.string.quiz_wrong);
        return convertView;
    }
}
