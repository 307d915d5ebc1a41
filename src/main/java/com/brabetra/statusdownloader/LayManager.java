/*
 * Turns sizes drawn against a 1080x1920 design into layout params for the current screen, scaling
 * width by screen width and height by screen height, for linear and constraint layouts alike.
 */
package com.brabetra.statusdownloader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Sizes from a 1080x1920 design scaled to the screen: on a 720x1280 screen, 540x960 becomes
 * 360x640.
 */
public class LayManager {

    /**
     * Multiplying before dividing keeps precision, but integer division still truncates: a width
     * of 1 on a 720-pixel screen gives 720/1080 = 0.
     */
    public static LinearLayout.LayoutParams linParams(Context context, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new LinearLayout.LayoutParams(dm.widthPixels * width / 1080, dm.heightPixels * height / 1920);
    }

    public static ConstraintLayout.LayoutParams conParams(Context context, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ConstraintLayout.LayoutParams(dm.widthPixels * width / 1080, dm.heightPixels * height / 1920);
    }
}
