/*
 * parseAndInsert runs the request and streams the response through parse in one pass. While it
 * runs, parse fills pageUrls and parsedCatalog. After that, the catalog and its articles are
 * written and, unless articlesOnly, one page row per page number. Read pageUrls and parsedCatalog
 * only after parseAndInsert returns; after a not-modified answer both are still empty.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.util.Xml
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Image
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.Reader
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fetches an issue's catalog XML (the issue with its pages and articles) and stores the issue and its articles in
 * DatabaseHelper. With [articlesOnly] the issue is stored for its articles alone (no pages are recorded).
 * The issue is stored as not downloaded; the DownloadManager marks it complete once its pages are on the device.
 * A [lastModified] time (ms) above 0 makes the request conditional; an unchanged catalog stores nothing.
 */
class DownloadXml(
    private val context: Context,
    private val customer: String,
    private val catalog: Int,
    private val url: String,
    private val lastModified: Long,
    private val articlesOnly: Boolean
) {
    /** Page number -> page image url, in page order, as the catalog XML lists them. */
    val pageUrls = LinkedHashMap<Int, String>()

    /**
     * Set when a catalog element is met; if the XML has several, the last one wins.
     */
    var parsedCatalog: Catalog? = null
        private set

    @Throws(IOException::class)
    fun parseAndInsert(): List<Article> {
        val request = Request.Builder().url(url).apply {
            // Only a positive lastModified adds the header, so 0 asks for the catalog
            // unconditionally.
            if (lastModified > 0) header("If-Modified-Since", httpDate(lastModified))
        }.build()
        val articles = OkHttpFactory.getClient().newCall(request).execute().use { response ->
            if (response.code == HttpURLConnection.HTTP_NOT_MODIFIED) return emptyList()
            if (!response.isSuccessful) throw IOException("Catalog $customer/$catalog: HTTP ${response.code}")
            parse(response.body!!.charStream())
        }
        // A successful answer without a catalog element fails here, before anything is stored.
        val issue = parsedCatalog ?: throw IOException("Catalog $customer/$catalog: no catalog element")
        val database = DatabaseHelper.getInstance()
        database.insertCatalog(issue, articles)
        if (!articlesOnly) {
            // Pages are stored in the order the XML listed them. Only the page numbers are used
            // here; the URLs stay in pageUrls.
            for ((page, _) in pageUrls) {
                database.insertPage(customer, catalog, page, DownloadManager.pageFileName(customer, catalog, page), issue.getThumbnailForPage(page))
            }
        }
        return articles
    }

    private fun parse(reader: Reader): List<Article> {
        val parser = Xml.newPullParser()
        parser.setInput(reader)
        val articles = ArrayList<Article>()
        var article: MutableMap<String, String>? = null
        var images = ArrayList<Image>()
        var content = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // An article is closed on its end tag, which is checked before the start-tag filter
            // below. An article still open when the document ends is dropped.
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "article" && article != null) {
                articles.add(newArticle(article, content, images))
                article = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // A page element whose number is missing or not an integer throws
            // NumberFormatException. An image width or height that is missing or not numeric
            // becomes 0.
            when (parser.name) {
                "catalog" -> parsedCatalog = newCatalog(attributes(parser))
                "page" -> pageUrls[parser.getAttributeValue(null, "number").toInt()] = parser.getAttributeValue(null, "url")
                "article" -> {
                    // Starting an article resets its images and content, so nothing carries over
                    // from the previous one.
                    article = attributes(parser)
                    images = ArrayList()
                    content = ""
                }
                "content" -> content = parser.nextText()
                "image" -> images.add(
                    Image(
                        parser.getAttributeValue(null, "url"), null,
                        parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0,
                        parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0, parser.getAttributeValue(null, "caption")
                    )
                )
            }
        }
        return articles
    }

    /**
     * RFC 1123 style time in GMT; Locale.US keeps day and month names in English whatever the
     * device language.
     */
    private fun httpDate(time: Long): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(time))

    private fun attributes(parser: XmlPullParser): MutableMap<String, String> =
        (0 until parser.attributeCount).associateTo(HashMap()) { parser.getAttributeName(it) to parser.getAttributeValue(it) }

    /**
     * customer and catalog must be present, and catalog must be an integer, or this throws.
     * Missing numbers become 0 except content_version, which stays null; the title fills two
     * fields.
     */
    private fun newCatalog(a: Map<String, String>): Catalog {
        val title = a["title"]
        return Catalog(
            a.getValue("customer"), a.getValue("catalog").toInt(), a["folder_id"]?.toLongOrNull() ?: 0, title, title,
            a["publication_date"], a["pages"]?.toIntOrNull() ?: 0, a["spread_version"]?.toIntOrNull() ?: 0,
            a["content_version"]?.toIntOrNull(), 0, 0
        )
    }

    /**
     * customer and catalog come from the constructor, not the XML. Folder id and published date
     * come from parsedCatalog, so an article before the catalog element gets null for both; ref_id
     * is required.
     */
    private fun newArticle(a: Map<String, String>, content: String, images: List<Image>): Article {
        val issue = parsedCatalog
        return Article(
            customer, catalog, issue?.folderId?.toString(), a.getValue("ref_id"), 0L, null, a["page"]?.toIntOrNull() ?: 0,
            issue?.published, a["category"], null, null, a["title"], a["subtitle"], a["subtitle"], content, content, false,
            images, images, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
    }
}
