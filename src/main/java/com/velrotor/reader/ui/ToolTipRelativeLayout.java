package com.velrotor.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The layer that holds tool tips above the screen's content. */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the tool tip below the view; the callback hears when it is gone. */
    public ToolTipView showToolTipForView(ToolTip toolTip, View view, ToolTipView.ViewGoneCallback callback) {
        ToolTipView toolTipView = new ToolTipView(getContext());
        addView(toolTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toolTipView.setToolTip(toolTip, view, callback);
        return toolTipView;
    }
}
