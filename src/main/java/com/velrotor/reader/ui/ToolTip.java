/*
 * Holds the settings of one tool tip behind chained with* setters. Each setter returns the same
 * instance, so several calls can be joined before the object goes to showToolTipForView.
 */
package com.velrotor.reader.ui;

import android.view.View;

/** What a {@link ToolTipView} shows: its content view, background colour, shadow and animation. */
public class ToolTip {

    public enum AnimationType {
        FROM_MASTER_VIEW,
        FROM_TOP,
        NONE
    }

    private View contentView;
    /**
     * This stays 0 unless withColor is called, and ToolTipView passes it to setBackgroundColor
     * unchanged.
     */
    private int color;
    private boolean shadow;
    /**
     * The default means a tool tip fades in unless NONE is chosen.
     */
    private AnimationType animationType = AnimationType.FROM_MASTER_VIEW;

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withShadow() {
        shadow = true;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public int getColor() {
        return color;
    }

    public boolean hasShadow() {
        return shadow;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }
}
