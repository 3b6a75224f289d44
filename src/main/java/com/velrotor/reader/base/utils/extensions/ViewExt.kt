package com.velrotor.reader.base.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.signature.ObjectKey

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

fun RecyclerView.applyGridLayoutManager(spanCount: Int) {
    layoutManager = GridLayoutManager(context, spanCount)
}

/** Sets the column count, keeping the grid this list already has. */
fun RecyclerView.setSpanCountOnRecyclerView(spanCount: Int) {
    val grid = layoutManager as? GridLayoutManager
    if (grid != null) {
        grid.spanCount = spanCount
    } else {
        applyGridLayoutManager(spanCount)
    }
}

/** The same margin on all four sides, in pixels. */
fun View.setMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(margin, margin, margin, margin)
    layoutParams = params
}

fun Activity.hideKeyboard() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Loads [url] into [imageView]. [signature] names the version of the image (it changes when the image
 * behind the same URL changes), so a cached copy of an older version is not shown.
 */
fun RequestManager.loadImage(imageView: ImageView, url: String, signature: String?, centerCrop: Boolean = false) {
    var request = load(url)
    if (signature != null) request = request.signature(ObjectKey(signature))
    if (centerCrop) request = request.centerCrop()
    request.into(imageView)
}
