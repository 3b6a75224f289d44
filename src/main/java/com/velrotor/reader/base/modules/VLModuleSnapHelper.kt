package com.velrotor.reader.base.modules

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import kotlin.math.abs

/**
 * A snap helper which snaps items to the start, offset by a left margin, and limits the
 * fling distance to half of the visible space.
 */
class VLModuleSnapHelper(
    val leftMarginPixels: Int
): LinearSnapHelper() {
    private var context: Context? = null
    private var helper: OrientationHelper? = null
    private var scroller: Scroller? = null // Can be null!
    private var maxScrollDistance = 0

    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(targetView) - (helper.startAfterPadding + leftMarginPixels)
    }

    /** @see findSnapView() in SnapHelper */
    private fun findFirstView(layoutManager: RecyclerView.LayoutManager?, helper: OrientationHelper): View? {
        if (layoutManager == null) return null
        val childCount = layoutManager.childCount
        if (childCount == 0) return null
        var closestChild: View? = null
        var absClosest = Int.MAX_VALUE
        val start = helper.startAfterPadding

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val dist = abs(helper.getDecoratedStart(child) - start)
            if (dist < absClosest) {
                absClosest = dist
                closestChild = child
            }
        }
        return closestChild
    }

    private fun helper(layoutManager: RecyclerView.LayoutManager?): OrientationHelper {
        if (helper == null) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return helper!!
    }

    override fun attachToRecyclerView(view: RecyclerView?) {
        if (view != null) {
            context = view.context
            scroller = Scroller(context, DecelerateInterpolator())
        } else {
            scroller = null // If the view is null, the scroller must be null
            context = null // If the view is null, the context must be null
        }
        super.attachToRecyclerView(view)
    }

    /** @see calculateDistanceToFinalSnap() in SnapHelper */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        out[0] = distanceToStart(targetView, helper(layoutManager))
        return out
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)
        if (helper == null) return out
        if (maxScrollDistance == 0) {
            val parent = helper!!
            maxScrollDistance = (parent.endAfterPadding - parent.startAfterPadding) / 2
        }
        scroller?.fling(0, 0, velocityX, velocityY, -maxScrollDistance, maxScrollDistance, 0, 0)
        out[0] = scroller?.finalX ?: 0
        // scroller is null while not attached to a view
        out[1] = scroller?.finalY ?: 0
        return out
    }

    /** @see findSnapView() in SnapHelper */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        return findFirstView(layoutManager, helper(layoutManager))
    }
}
