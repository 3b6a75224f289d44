package com.velrotor.reader.base.utils

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.storage.HtmlCache

/** The publication being read, shared by the reader screens, and the cached pages made from it. */
class ArticleDataHolder private constructor() {

    /** The open publication; null when none is open. */
    var catalog: Catalog? = null
    var templateManifest: com.velrotor.reader.base.model.templatepackage.TemplateManifest? = null

    /** Forgets the open publication. */
    fun clear() {
        catalog = null
    }

    /** Drops the article pages rendered so far, so a changed publication is rendered again. */
    fun clearCache() {
        val cache = HtmlCache(HtmlCache.HtmlCacheParams(ContextHolder.getInstance().context, ARTICLE_HTML_CACHE))
        cache.clearCache()
        cache.close()
    }

    companion object {
        private const val ARTICLE_HTML_CACHE = "dynamic_article_html"
        private val instance = ArticleDataHolder()

        @JvmStatic
        fun getInstance(): ArticleDataHolder = instance
    }
}
