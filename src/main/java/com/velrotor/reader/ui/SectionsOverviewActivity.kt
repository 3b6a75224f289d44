package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Section

/** The sections of an issue with the page each begins on; a tap returns that page to the reader. */
class SectionsOverviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = SpreadActivity.catalogFrom(intent) ?: return finish()
        setContentView(R.layout.reader_list_activity)
        title = catalog.formattedTitle
        val sections = sectionsOf(DatabaseHelper.getInstance().getArticles(catalog, null))
        findViewById<View>(R.id.reader_list_empty).visibility = if (sections.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.reader_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ReaderListAdapter(sections, R.layout.reader_text_item, { view, section ->
            view.findViewById<TextView>(R.id.reader_item_title).text = section.name
            view.findViewById<TextView>(R.id.reader_item_subtitle).text =
                appResources.getFormattedString(R.string.page, section.page)
        }) { section ->
            setResult(Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE, section.page))
            finish()
        }
    }

    companion object {
        /** The sections: each article category once, at the first page it appears on, in page order. */
        @JvmStatic
        fun sectionsOf(articles: List<Article>): List<Section> =
            articles.filter { !it.categoryName.isNullOrBlank() }
                .groupBy { it.categoryName.trim() }
                .map { (name, inSection) -> Section(name, inSection.minOf { it.page }) }
                .sortedBy { it.page }
    }
}
