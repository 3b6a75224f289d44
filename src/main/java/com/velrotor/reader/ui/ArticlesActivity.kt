package com.velrotor.reader.ui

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
import com.velrotor.reader.base.navigator.Navigator

/**
 * The articles of a downloaded issue (extra_customer, extra_catalog_id) in page order; a tap opens
 * the article in the article reader, which swipes through the articles from there.
 */
class ArticlesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = SpreadActivity.catalogFrom(intent) ?: return finish()
        setContentView(R.layout.reader_list_activity)
        title = catalog.formattedTitle
        val articles = DatabaseHelper.getInstance().getArticles(catalog, null)
        findViewById<View>(R.id.reader_list_empty).visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.reader_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ReaderListAdapter(articles, R.layout.reader_text_item, { view, article: Article ->
            view.findViewById<TextView>(R.id.reader_item_title).text = article.title
            view.findViewById<TextView>(R.id.reader_item_subtitle).text =
                listOfNotNull(article.categoryName, appResources.getFormattedString(R.string.page, article.page)).joinToString(" · ")
        }) { article ->
            startActivity(
                Intent().setClassName(this, Navigator.ARTICLE_ACTIVITY)
                    .putExtra("extra_customer", catalog.customer)
                    .putExtra("extra_folder", catalog.folderId.toString())
                    .putExtra("extra_catalog_id", catalog.catalogId)
                    .putExtra("extra_article_ref", article.refID)
                    .putExtra("tracking_source", "Articles")
            )
        }
    }
}
