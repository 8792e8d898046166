/*
 * Helpers that convert dp to pixels and load drawables through a Context.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DisplayUtil {

    // dp 转 px
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest instead of truncating, so 1 dp at density
        // 1.5 gives 2.0, which becomes 2 px rather than 1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
