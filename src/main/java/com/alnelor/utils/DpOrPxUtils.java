package com.alnelor.utils;

import android.content.Context;

public class DpOrPxUtils {

    /**
     * dp to px by the display density.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
