package com.quasator.finq.helper;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TransitionHelper {

    private TransitionHelper() {
    }

    /**
     * The given participants without those whose view is null.
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar,
                                                                       Pair... otherParticipants) {
        List<Pair<View, String>> participants = new ArrayList<>();
        for (Pair participant : otherParticipants) {
            if (participant.first != null) {
                participants.add((Pair<View, String>) participant);
            }
        }
        return participants.toArray(new Pair[participants.size()]);
    }
}
