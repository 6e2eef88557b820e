/*
 * A TextView whose background is a rounded rectangle in the primary color.
 */
package com.lorrezo.gamebox.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrezo.gamebox.R;

/**
 * 圆角标签
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // The corner radius equals the text size in pixels, so larger text gets rounder corners.
        background.setCornerRadius(getTextSize());
        background.setColor(getResources().getColor(R.color.colorPrimary));
        setBackground(background);
    }
}
