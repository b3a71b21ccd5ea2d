package com.quasator.finq.adapters;

import android.view.View;

public class SectionsViewAdapter {
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
