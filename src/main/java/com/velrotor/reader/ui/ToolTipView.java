/*
 * Draws one tool tip as a frame just below its anchor view and takes it away on a tap. setToolTip
 * copies the colour, shadow, content and animation from a ToolTip, then positions the frame by
 * window coordinates. For that it needs a parent, and ToolTipRelativeLayout adds the view before
 * calling it. A tap first removes the view, which fires the gone callback, and then notifies the
 * click listener.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A tool tip shown in a {@link ToolTipRelativeLayout} below the view it points at; a tap removes it. */
public class ToolTipView extends FrameLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    /** Told when the tool tip has been removed. */
    public interface ViewGoneCallback {
        void onViewGone();
    }

    private OnToolTipViewClickedListener clickedListener;
    private ViewGoneCallback goneCallback;
    private ToolTip.AnimationType animationType = ToolTip.AnimationType.NONE;

    public ToolTipView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    void setToolTip(ToolTip toolTip, View anchor, ViewGoneCallback callback) {
        goneCallback = callback;
        animationType = toolTip.getAnimationType();
        setBackgroundColor(toolTip.getColor());
        if (toolTip.hasShadow()) {
            // Eight density-independent pixels of elevation, so a display density of 2.0 gives 16
            // px.
            setElevation(8 * getResources().getDisplayMetrics().density);
        }
        if (toolTip.getContentView() != null) {
            addView(toolTip.getContentView());
        }
        int[] anchorPosition = new int[2];
        anchor.getLocationInWindow(anchorPosition);
        int[] layerPosition = new int[2];
        ((View) getParent()).getLocationInWindow(layerPosition);
        // Window positions are subtracted so that Y is relative to the parent layer. For example,
        // an anchor at window y 300 that is 40 px high, in a layer at y 100, gives Y 240.
        setY(anchorPosition[1] - layerPosition[1] + anchor.getHeight());
        // FROM_MASTER_VIEW and FROM_TOP both fade from transparent to opaque with the default
        // animation duration.
        if (animationType != ToolTip.AnimationType.NONE) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        clickedListener = listener;
    }

    @Override
    public void onClick(View view) {
        remove();
        if (clickedListener != null) {
            clickedListener.onToolTipViewClicked(this);
        }
    }

    /** Takes the tool tip off the screen and tells the callback. */
    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        // The null check lets remove run when the view is already detached. The gone callback
        // still fires on each call.
        if (parent != null) {
            parent.removeView(this);
        }
        if (goneCallback != null) {
            goneCallback.onViewGone();
        }
    }
}
