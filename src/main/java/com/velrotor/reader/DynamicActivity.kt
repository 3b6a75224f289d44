package com.velrotor.reader

import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.base.navigator.Navigator

/**
 * Opens a downloaded issue's content by the extra_type the caller names: 1 the article reader
 * (at extra_article_ref), anything else the pages. The extras pass on unchanged.
 */
class DynamicActivity : Hilt_DynamicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClassName(this, targetOf(intent.getIntExtra(EXTRA_TYPE, TYPE_PAGES))))
        finish()
    }

    companion object {
        const val EXTRA_TYPE = "extra_type"
        const val TYPE_PAGES = 0
        const val TYPE_ARTICLE = 1

        /** The class name of the screen that shows content of [type]. */
        @JvmStatic
        fun targetOf(type: Int): String =
            if (type == TYPE_ARTICLE) Navigator.ARTICLE_ACTIVITY else Navigator.SPREAD_ACTIVITY
    }
}
