package com.zallero.yangchedou.entity;

import android.content.Context;

/**
 * The size of the screen the given context shows on, in pixels.
 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
