package com.velrotor.reader.base.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.velrotor.reader.base.view.AspectImageView

/** Loads [url] into this view with Glide; [options] adjusts the request (cache strategy, transformations). */
fun ImageView.load(url: String?, options: RequestBuilder<Drawable>.() -> Unit = {}) {
    Glide.with(this).load(url).apply(options).into(this)
}

/** Loads an image of known size: an [AspectImageView] takes its shape before the image arrives. */
fun ImageView.loadImage(url: String?, width: Int, height: Int) {
    if (this is AspectImageView) {
        setAspectRatio(width, height)
    }
    load(url)
}

/** Logs this throwable as an error of [caller]. */
fun Throwable.log(caller: Class<*>) = Logging.error(this, caller)
