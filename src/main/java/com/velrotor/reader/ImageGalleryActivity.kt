/*
 * onCreate resolves the issue through SpreadActivity.catalogFrom, finds the article whose refID
 * matches the extra, and keeps its images. A GalleryAdapter makes one ImageView per page.
 * captionOf keeps the caption in step with the selected page, and onSaveInstanceState stores that
 * page so a recreation returns to it.
 */
package com.velrotor.reader

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.view.HackyViewPager

/**
 * The images of an article (extra_customer, extra_catalog_id, extra_article_ref), one a page
 * with its caption, starting at extra_position. Images the download stored are shown from the
 * device, the others from their address.
 */
class ImageGalleryActivity : Hilt_ImageGalleryActivity() {

    /**
     * Filled once in onCreate, and then read by captionOf and the adapter.
     */
    var images: List<Image> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = SpreadActivity.catalogFrom(intent)
        val ref = intent.getStringExtra(EXTRA_ARTICLE_REF)
        // No issue found, or no article with a matching refID, leaves article null, and so the
        // list empty.
        val article = catalog?.let { DatabaseHelper.getInstance().getArticles(it, null).firstOrNull { a -> a.refID == ref } }
        images = article?.images.orEmpty()
        // Closing here also guards the steps below: with no images, coerceIn(0, -1) would throw
        // and captionOf would index out of range.
        if (images.isEmpty()) {
            Toast.makeText(this, R.string.unable_to_open, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        setContentView(R.layout.activity_image_gallery)
        val caption = findViewById<TextView>(R.id.image_gallery_caption)
        val pager = findViewById<HackyViewPager>(R.id.image_gallery_pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                caption.text = captionOf(position)
            }
        })
        pager.adapter = GalleryAdapter()
        // A saved position wins over the intent's, so a rotation keeps the image in view.
        val position = savedInstanceState?.getInt(EXTRA_POSITION) ?: intent.getIntExtra(EXTRA_POSITION, 0)
        // With 5 images, position 9 shows index 4 and -1 shows index 0. false skips the scroll
        // animation.
        pager.setCurrentItem(position.coerceIn(0, images.size - 1), false)
        // Set directly, because for position 0 the pager is already there and does not call
        // onPageSelected.
        caption.text = captionOf(pager.currentItem)
    }

    /** "n/total", then the image's caption when it has one. */
    fun captionOf(position: Int): String {
        // For position 2 of 5 with the caption "Harbour" the result is "3/5  Harbour"; a null or
        // blank caption gives only "3/5".
        val text = images[position].caption
        val counter = "${position + 1}/${images.size}"
        return if (text.isNullOrBlank()) counter else "$counter  $text"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nullable, since onCreate may have finished the activity before setContentView when there
        // were no images.
        findViewById<ViewPager?>(R.id.image_gallery_pager)?.let { outState.putInt(EXTRA_POSITION, it.currentItem) }
    }

    private inner class GalleryAdapter : PagerAdapter() {

        override fun getCount(): Int = images.size

        /**
         * Each page's key is its ImageView itself, the object instantiateItem returns.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val image = images[position]
            // The stored file is named after getUrl(false); only when that file is absent does
            // Glide load the getUrl(true) address.
            val url = image.getUrl(true)
            val stored = Storage.getInstance().getFile(image.getFileName(image.getUrl(false)))
            Glide.with(this@ImageGalleryActivity).load(if (stored.exists()) stored else url).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView(item as View)
        }
    }

    companion object {
        const val EXTRA_ARTICLE_REF = "extra_article_ref"
        const val EXTRA_POSITION = "extra_position"
    }
}
