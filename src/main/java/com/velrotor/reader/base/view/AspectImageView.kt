package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width in the ratio of the image it will show (cover pages,
 * teaser images), so a card keeps its size before the image has loaded.
 */
open class AspectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /** Width to height of the image; a size of 0 leaves the view measuring as a plain image view. */
    fun setAspectRatio(width: Int, height: Int) {
        if (width == ratioWidth && height == ratioHeight) return
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    fun setImageSize(width: Int, height: Int) = setAspectRatio(width, height)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratioWidth <= 0 || ratioHeight <= 0) return
        val width = measuredWidth
        setMeasuredDimension(width, (width.toLong() * ratioHeight / ratioWidth).toInt())
    }
}
