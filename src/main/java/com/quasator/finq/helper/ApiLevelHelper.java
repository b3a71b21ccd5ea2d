package com.quasator.finq.helper;

import android.os.Build;

public class ApiLevelHelper {

    private ApiLevelHelper() {
    }

    /** True when the device runs an API level below the given one. */
    public static boolean isLowerThan(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }
}
