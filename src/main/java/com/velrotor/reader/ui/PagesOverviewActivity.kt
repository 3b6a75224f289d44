/*
 * Shows the pages of an issue as a grid of thumbnails and returns the tapped page number to the
 * caller as the result under SpreadActivity.EXTRA_PAGE. The catalog and the current page come from
 * the launching intent. Pages run from 1 to the catalog's page count, and the current page is
 * marked selected and scrolled into view.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.storage.Storage

/**
 * The pages of an issue as a grid of thumbnails, the page in view marked; a tap returns that
 * page to the reader.
 */
class PagesOverviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a catalog in the intent, the screen closes before any layout is set.
        val catalog = SpreadActivity.catalogFrom(intent) ?: return finish()
        setContentView(R.layout.reader_list_activity)
        title = catalog.formattedTitle
        val current = intent.getIntExtra(SpreadActivity.EXTRA_PAGE, 0)
        val list = findViewById<RecyclerView>(R.id.reader_list)
        list.layoutManager = GridLayoutManager(this, if (Screen.isTablet()) 4 else 2)
        // The items are the page numbers themselves, so a catalog with 12 pages gives 1..12 and
        // adapter position p holds page p+1.
        list.adapter = ReaderListAdapter((1..catalog.pages).toList(), R.layout.reader_page_item, { view, page ->
            view.isSelected = page == current
            view.findViewById<TextView>(R.id.reader_page_number).text = page.toString()
            val thumbnail = Storage.getInstance().getFile(catalog.getThumbnailForPage(page))
            Glide.with(this).load(thumbnail).into(view.findViewById<ImageView>(R.id.reader_page_thumbnail))
        }) { page ->
            setResult(Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE, page))
            finish()
        }
        // Positions start at zero and pages start at 1, so page 5 scrolls to position 4. A missing
        // page extra is 0 and is clamped to the top.
        list.scrollToPosition((current - 1).coerceAtLeast(0))
    }
}
