/*
 * Shows a catalog's articles in a WebView that runs an HTML template engine, and keeps the page
 * and the native side in step through JavaScript messages in both directions. onCreate reads the
 * selection from the intent and wires the WebView. loadArticleEngine then loads the stored
 * template page or fetches it first. Once the page finishes, the native side posts options, the
 * full content, dark mode and the starting article with window.postMessage. The page answers
 * through JsBridge, whose postMessage dispatches by type. Shared state such as articleRef, the
 * tracked refid, the bookmark list and stored preferences ties these paths together.
 */
package com.velrotor.reader

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioPlayerStatusCallback
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.share.ShareAction
import com.velrotor.reader.ui.share.ShareDialog
import com.velrotor.reader.utilities.BookmarkUtility
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the article reader: the page inside articleContentWebview draws the article UI, while this
 * activity supplies the data, stores reader settings and connects audio, bookmarks, sharing and
 * tracking.
 */
class ArticleContentActivity : BaseKtActivity() {

    /**
     * customer and catalogId pick the catalog. folder is only used to build a provisional item
     * when no catalog is stored. catalogId falls back to -1 when neither the intent nor the saved
     * state has it.
     */
    protected var customer: String? = null
    protected var folder: String? = null
    protected var catalogId: Int = 0
    /**
     * Loaded from the database in loadArticleEngine. getImages and setupBookmarks dereference it
     * with !!, so they need it to have been found.
     */
    protected var catalog: Catalog? = null
    /**
     * The refid the page should show. setupAudioStatus overwrites it with each opened article, so
     * the audio dialog buttons and player callbacks act on the article currently on screen.
     */
    protected var articleRef: String? = null
    /**
     * isBookmark and fromTeaser both stop publication open and close tracking. isBookmark also
     * picks the screen name tracked in onCreate.
     */
    protected var isBookmark: Boolean = false
    protected var fromTeaser: Boolean = false
    /**
     * Articles the page can browse. On the Bookmarks route this list is narrowed to one customer
     * and catalog, while bookmarkedarticles keeps the full incoming list for swipes across
     * catalogs.
     */
    protected var articles: MutableList<Article> = ArrayList()
    protected var bookmarkedarticles: MutableList<Article> = ArrayList()
    /**
     * Tracking source for engagement. It starts from the intent and becomes "Article View" once
     * the first article has been tracked.
     */
    private var source: String? = null
    private var publicationTrackingSource: String? = null
    /**
     * Refid of the article whose engagement is being tracked. An empty string means none, which
     * trackNewArticle uses to detect the first opening.
     */
    private var oldArticleRefId: String = ""
    /**
     * Set before restartActivity, so repeated failed-swipe messages from the page start at most
     * one new instance.
     */
    private var restartingActivity = false
    internal var articleContentWebview: WebView? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Holds article_darkmode and article_fontsize across instances. They are read on page load and
     * written by setDarkmode and setFontsize.
     */
    private val sharedPreferences: SharedPreferences = ContextHolder.getInstance().context.getSharedPreferences("article_preferences", MODE_PRIVATE)
    private val activityLifecycleScope = lifecycleScope

    /**
     * Native audio dialog laid over the page. Its four backgrounds are loaded once in onCreate and
     * swapped by setAudioDialogDarkmodeActivated.
     */
    private var audioDialog: LinearLayout? = null
    private var audioDialogLightmodeBackground: Drawable? = null;
    private var audioDialogDarkmodeBackground: Drawable? = null;
    private var audioDialogPartLightmodeBackground: Drawable? = null;
    private var audioDialogPartDarkmodeBackground: Drawable? = null;
    private var audioDialogTitle: TextView? = null
    private var audioDialogCloseButton: ImageButton? = null
    private var playAudio: RelativeLayout? = null
    private var playAudioTextView: TextView? = null
    private var addToPlaylist: RelativeLayout? = null
    private var addToPlaylistTextView: TextView? = null

    /**
     * Views for the outdated-WebView warning. They are only looked up when the detected Chrome
     * major version is below 54, and stay uninitialized otherwise.
     */
    private lateinit var update_google: LinearLayout
    private lateinit var update_google_title_view: TextView
    private lateinit var update_google_description_view: TextView
    private lateinit var update_google_link_view: TextView


    // Get and return Article based on given Refid.
    fun getArticle(refid: String): Article? {
        var foundArticle: Article? = null

        // Searches the catalog list first and the bookmark list second, and returns the first
        // refID match or null when neither list holds it. An article in both lists resolves to the
        // instance in the catalog list.
        for (article in articles) {
            if (article.refID == refid) {
                foundArticle = article
                break
            }
        }

        if (foundArticle == null) {
            for (article in bookmarkedarticles) {
                if (article.refID == refid) {
                    foundArticle = article
                    break
                }
            }
        }
        return foundArticle
    }

    /**
     * Called when the page reports a swipe past the end of its own article list. It only acts on
     * the Bookmarks route: it takes the neighbour of the tracked article in bookmarkedarticles and
     * restarts the activity on it, so swiping can cross catalogs.
     */
    fun handleFailedSwipe(direction: String) {
        val trackingSource = intent.getStringExtra("tracking_source")
        if (trackingSource != null) {
            if (trackingSource.contains("Bookmarks")) {
                var swipeArticle: Article? = null
                val currentArticle = getArticle(oldArticleRefId)
                // If the tracked article is not in the bookmark list, indexOf gives -1: "previous"
                // then finds nothing and "next" lands on index 0. Example: with three bookmarks
                // and the current one at index 2, "next" gives index 3, which is not below size 3,
                // so nothing happens.
                val currentIndex = bookmarkedarticles.indexOf(currentArticle)
                // Any direction other than "previous" is treated as next.
                if (direction == "previous") {
                    val swipeIndex = currentIndex - 1
                    if (swipeIndex >= 0) {
                        swipeArticle = bookmarkedarticles[swipeIndex]
                    }
                } else {
                    val swipeIndex = currentIndex + 1
                    if (bookmarkedarticles.size > swipeIndex) {
                        swipeArticle = bookmarkedarticles[swipeIndex]
                    }
                }

                if (swipeArticle != null && !restartingActivity) {
                    restartingActivity = true
                    restartActivity(swipeArticle)
                }
            }
        }
    }

    /**
     * The restartActivity method is for disposing the current ArticleContentActivity instance
     * and creating a new one
     * @param toArticle A parameters that is passed to the new ArticleContentActivity instance
     * so it will be able to render all articles, the source, the catalog and the clicked article
     */
    private fun restartActivity(toArticle: Article) {
        // Reuses this activity's intent with every extra replaced, so extras such as
        // extra_bookmark or publication_tracking_source do not carry over. The tracking source is
        // always set to Bookmarks, so the new instance goes through the bookmark branch of
        // loadArticleEngine, including after a template download.
        val intent = this.intent
        intent.replaceExtras(Bundle())
        intent.putExtra("extra_customer", toArticle.customer)
        intent.putExtra("extra_folder", toArticle.folderID)
        intent.putExtra("extra_catalog_id", toArticle.catalogNumber)
        intent.putExtra("extra_article_ref", toArticle.refID)
        intent.putExtra("tracking_source", "Bookmarks")
        // The whole bookmark list is passed only while SystemUtil.sizeof reports it below 300000.
        // Otherwise the new instance gets just the target article, so its swipes are limited to
        // that one.
        if (SystemUtil.sizeof(bookmarkedarticles) < 300000) {
            intent.putExtra("extra_articles", bookmarkedarticles as Serializable)
        } else {
            val singleArticle = ArrayList<Article>()
            singleArticle.add(toArticle)
            intent.putExtra("extra_articles", singleArticle)
        }
        // Finishing before starting, and overriding the transition after both calls, makes the
        // swap happen without an animation.
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Exposed to page scripts as window.JsBridge. Its postMessage runs on a WebView background
     * thread, not the main thread. That is why the activity methods it reaches post their UI and
     * WebView work through runOnUiThread or coroutines.
     */
    class JsBridge(val articleContentActivity: ArticleContentActivity) {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage(message: String) {
            // The message must be a JSON object with a type field. Malformed JSON, or a missing
            // field that a branch reads, throws JSONException out of the bridge call. Example:
            // {"type": "audio", "play": true, "refid": "a1"} toggles audio for a1.
            var field = JSONObject(message)

            /*
            * {"type": "audio","play": true, false,"refid": "lorum-ipsum-1"}
            *
            * */

            when(field.get("type")) {
                "share-article" -> {
                    L.d("Article view", "Article view - share-article: $field")
                    articleContentActivity.shareArticle(getRefid(field))
                }
                "bookmark" -> {
                    L.d("Article view", "Article view - bookmark: $field")
                    // parseBoolean gives true only for the text "true" in any letter case. Any
                    // other value counts as false, which removes the article from the internal
                    // bookmark list.
                    val bookmarked = java.lang.Boolean.parseBoolean(field.get("value").toString())
                    articleContentActivity.bookmarkArticle(getRefid(field), bookmarked)
                }
                "opened-article" -> {
                    L.d("Article view", "Article view - opened-article: $field")
                    // Opening an article first moves engagement tracking to it. It then refreshes
                    // the article's playlist and playing state in the page, which also makes it
                    // the current articleRef.
                    articleContentActivity.trackNewArticle(getRefid(field))
                    articleContentActivity.setupAudioStatus(getRefid(field))
                }
                "audio" -> {
                    L.d("Article view", "Article view - audio: $field")
                    val isPlay = java.lang.Boolean.parseBoolean(field.get("play").toString())
                    articleContentActivity.toggleAudioPlayerStatus((getRefid(field)), isPlay)
                }
                "playlist" -> {
                    L.d("Article view", "Article view - playlist: $field")
                    // The url picks which narrated version of the article to add or remove;
                    // addOrRemoveFromPlaylist matches it against audioUrl.
                    val add = java.lang.Boolean.parseBoolean(field.get("add").toString())
                    val audioUrl = field.get("url").toString()
                    articleContentActivity.addOrRemoveFromPlaylist((getRefid(field)), add, audioUrl)
                }
                "open-audio-player" -> {
                    L.d("Article view", "Article view - open-audio-player: $field")
                    articleContentActivity.openAudioDialog(getRefid(field))
                }
                "font-size" -> {
                    L.d("Article view", "Article view - font-size: $field")
                    // Integer.parseInt throws NumberFormatException on a non-numeric value. The
                    // size is only stored here and takes effect in the options sent on the next
                    // page load.
                    val fontsize = Integer.parseInt(field.get("value").toString())
                    articleContentActivity.setFontsize(fontsize)
                }
                "failed-swipe" -> {
                    L.d("Article view", "Article view - failed-swipe: $field")
                    val direction = field.get("direction").toString()
                    articleContentActivity.handleFailedSwipe(direction)
                }
                "initialized-content" -> {
                    L.d("Article view", "Article view - initialized-content: $field")
                }
                "darkmode" -> {
                    L.d("Article view", "Article view - darkmode: $field")
                    // Dark mode switched in the page is stored and mirrored onto the native
                    // WebView background and the audio dialog.
                    val darkmode = java.lang.Boolean.parseBoolean(field.get("darkmode").toString())
                    articleContentActivity.setDarkmode(darkmode)
                }
                else -> {
                    L.d("Article view", "Article view - else: $field")
                }
            }

        }

        @Throws(JSONException::class)
        fun getRefid(json: JSONObject): String {
            // get throws JSONException when refid is missing. toString turns a numeric refid into
            // its text form.
            return json.get("refid").toString()
        }
    }

    /**
     * Registered as the "parent" JavaScript interface of the web view.
     */
    class ArticleViewParent

    /**
     * Prepares the article list and catalog, warns about an outdated WebView, then loads the
     * template page or arranges for it to be fetched. source must already be set from the intent,
     * since it is dereferenced with !!.
     */
    private fun loadArticleEngine() {
        if (source!!.equals("Bookmarks")) {
            // On the Bookmarks route the incoming list can mix catalogs. It is kept whole in
            // bookmarkedarticles for swiping, while articles keeps only the entries matching this
            // customer and catalog.
            bookmarkedarticles.addAll(articles)
            articles.clear()

            for (article in bookmarkedarticles) {
                if(article.customer.equals(customer) && article.catalogNumber == catalogId){
                    articles.add(article)
                }

            }

        }


        catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogId)

        // When no articles were passed or matched, the catalog's full article list is fetched from
        // the database instead.
        if (articles.isEmpty()) {
            articles = DatabaseHelper.getDatabaseHelper().getArticles(catalog, null)
        }
        val current_version: String? = articleContentWebview?.settings?.userAgentString
        L.d("Article view", "Article view - UA: $current_version")
        // Parse the chrome version out of user agent string
        val chrome_version_index = current_version?.substringAfter("Chrome/")
        // Example: a user agent containing Chrome/53.0.2785.124 gives "53.0.2785.124", then "53",
        // then 53. That is below 54, so the warning is shown.
        val chrome_version = chrome_version_index?.substringBefore(".")?.let { Integer.parseInt(it) }

        // Show warning if the user uses an old WebView version
        if (chrome_version != null && chrome_version < 54) {
            update_google = findViewById(R.id.please_update_google_version)
            update_google_title_view = findViewById(R.id.please_update_google_version_title)
            update_google_title_view.setText(appResources.getString(R.string.update_android_system_webview_title))
            update_google_description_view = findViewById(R.id.please_update_google_version_description)
            update_google_description_view.setText(appResources.getString(R.string.update_android_system_webview_description))
            update_google_link_view = findViewById(R.id.please_update_google_version_link)
            update_google_link_view.setText(appResources.getString(R.string.update_android_system_webview_link))

            // The link opens an update page, whose address comes from resources, in an external
            // browser.
            update_google_link_view.setOnClickListener{ v ->
                WebActivity.startExternalBrowser(this@ArticleContentActivity, appResources.getString(R.string.update_android_system_webview_url))
            }

            update_google.setVisibility(View.VISIBLE)

        }

        if (articleContentWebview != null) {
            // Set before any page is loaded, so the custom chrome client is active for the
            // template page from its first load.
            articleContentWebview?.setWebChromeClient(ArticleContentActivityConsoleLoggingChromeClient())
        }
        // Templates are stored per customer and folder. For customer c1 and folder 12 the name is
        // templates_c1_12.html.
        val fileName = "templates_${catalog?.customer}_${catalog?.folderId}.html"
        val templatesHtml = Storage.getInstance().getFile(fileName)
        if (templatesHtml.exists()) {
            val urlLoad: String = "file:///" + templatesHtml
            if (articleContentWebview != null) {
                articleContentWebview?.loadUrl(urlLoad)
            }
        } else if (articleRef != null) {
            // The refid must resolve to a known article, or !! throws.
            val loadingArticle = getArticle(articleRef!!)!!
            if (catalog != null) {
                activityLifecycleScope.launch {
                    val downloadManager = DownloadManager()
                    // Once the template package download returns, the activity is restarted on the
                    // same article two seconds later. The new instance then finds the template
                    // file and takes the loading branch above.
                    downloadManager.downloadTemplatePackage(catalog!!)

                    Handler(Looper.getMainLooper())
                        .postDelayed({ restartActivity(loadingArticle) }, 2000)
                }
            } else {
                activityLifecycleScope.launch {
                    // With no stored catalog, a provisional item is built from the intent's
                    // customer, catalog id and numeric folder plus the article's publish date. It
                    // is handed to openCatalogHelper with the article refid. folder must parse as
                    // an integer, or toInt throws.
                    val provisionalItem = ProvisionalKt.ProvisionalItem(
                        customer!!,
                        catalogId,
                        folder?.toInt()?.toLong()!!,
                        0,
                        0,
                        loadingArticle.published,
                        null,
                        null,
                        "",
                        null,
                        null,
                        0,
                        false,
                        "", null
                    )
                    openCatalogHelper.openProvisionalOrDownload(
                        PublicationTrackingSource.Other,
                        provisionalItem,
                        dialogHelper,
                        1,
                        articleRef,
                    )
                }
            }
        }
    }

    /**
     * Sends the page its feature set, font size, translations and brand styling in one options
     * message. onPageFinished sends it before the content.
     */
    private fun setupArticleViewOptions() {
        val translations = setupTranslations()
        // Each optional feature adds its names with a trailing comma and space, or nothing.
        // Example: with audio and bookmarks on and sharing off, the list reads "app", "audio",
        // "audio-playlist", "audio-player", "text", "swipe","bookmark", "search".
        val audio =
            if (appResources.getBoolean(R.bool.enable_narrated_articles)) "\"audio\", \"audio-playlist\", \"audio-player\", " else ""
        val bookmarks =
            if (appResources.getBoolean(R.bool.use_bookmarks)) "\"bookmark\", " else ""
        val share =
            if (appResources.getBoolean(R.bool.enable_article_sharing)) "\"sharing\", " else ""
        val defaultFontSize =
            appResources.getInteger(R.integer.article_content_view_font_size)
        // The size stored by setFontsize takes priority over the resource default.
        val fontsize = sharedPreferences.getInt("article_fontsize", defaultFontSize)
        // For an opaque color such as 0xFF1A2B3C, toHexString gives ff1a2b3c. Dropping the first
        // two digits removes the alpha byte, giving #1a2b3c.
        val brandcolor = Integer.toHexString(
            appResources.getColor(R.color.vl_brand_color)
        ).substring(2)
        val stylecolor = "#${brandcolor}"

        sendDataToWebView(
            "{ \"type\": \"options\", " +
                    "\"options\":{ " +
                    "\"interface\":[ \"app\", ${audio}\"text\", \"swipe\",${bookmarks}${share}\"search\" ], " +
                    "\"font-size\": ${fontsize}, " +
                    "\"translations\": { ${translations} }, " +
                    "\"style\":{ " +
                    "\"--vl_brand_color\": \"${stylecolor}\", " +
                    "\"--interface-font\": \"${appResources.getString(R.string.article_content_view_font)}\", " +
                    "\"--font-heading\": \"${
                        appResources.getString(
                            R.string.article_content_view_font_heading
                        )
                    }\", " +
                    "\"--font-body\": \"${appResources.getString(R.string.article_content_view_font_body)}\" }" +
                    "}}"
        )
    }

    /**
     * An empty refid is ignored. Otherwise engagement for the previously tracked article stops
     * before the new one starts. The new refid must resolve to an article, or !! throws.
     */
    fun trackNewArticle(refid: String) {
        if (refid != "") {
            if (oldArticleRefId != "") {
                TrackingUtilities.trackEngagementStop(
                    getArticle(oldArticleRefId)
                )
            }
            TrackingUtilities.trackEngagementStart(source, catalog, getArticle(refid)!!, AbstractTracker.ZoomMethod.Click)
            // Only the first opening keeps the incoming source. Every later article in this
            // instance is tracked with "Article View". The "Bookmarks" checks elsewhere read the
            // tracking source from the intent, so they keep matching.
            if (oldArticleRefId == "") {
                // first time article is opened
                this.source = "Article View"
            }
            // Remembered so that the next call, onUserLeaveHint and onDestroy stop engagement for
            // this article.
            oldArticleRefId = refid
        }
    }

    /**
     * Converts a YYYYMMDD-style date to the article_content_date resource pattern through
     * DateHelper. A null date throws at !!.
     */
    private fun formatDateForArticle(date: String?): String {
        val format =
            appResources.getString(R.string.article_content_date)
        lateinit var formattedDate: String
        formattedDate = DateHelper.convertYYYYMMDD2Format(date!!, format)
        return formattedDate
    }

    /**
     * Builds a JavaScript array literal with unquoted keys, not strict JSON. getContentJson embeds
     * it, and onPageFinished wraps the result in JSON.stringify so the page evaluates it.
     */
    private fun getArticleList(): String {
        val articlesFormatted: MutableList<String> = ArrayList()

        for (article in articles) {
            var articleFormatted = "{ "
            // Backslashes are stripped from the refid before escaping, so the refid the page sees
            // differs from the stored one whenever the stored one contains a backslash.
            articleFormatted += "refid: \"" + escapeValue(article.refID.replace("\\", "")) + "\", "
            articleFormatted += "page: \"" + escapeValue(article.page) + "\", "
            articleFormatted += "published: \"" + escapeString(formatDateForArticle(article.published)) + "\", "
            articleFormatted += "category_name: \"" + escapeValue(article.categoryName) + "\", "
            articleFormatted += "category_number: \"" + escapeValue(article.categoryNumber) + "\", "
            articleFormatted += "images: [ " + getImages(article) + " ], "
            articleFormatted += "external_id: \"" + escapeValue(article.externalId) + "\", "
            articleFormatted += "title: \"" + escapeString(article.title) + "\", "
            articleFormatted += "supertitle: \"" + escapeString(article.supertitle) + "\", "
            articleFormatted += "subtitle: \"" + escapeString(article.subtitle) + "\", "
            articleFormatted += "blurb: \"" + escapeString(article.blurb) + "\", "
            articleFormatted += "bylines: [ " + getBylines(article) + " ], "
            articleFormatted += "subarticles: [ " + getSubarticles(article) + " ], "
            articleFormatted += "audio: { " + getAudio(article) + " }, "
            articleFormatted += "content: \"" + escapeString(article.content) + "\""
            articleFormatted += "}"

            articlesFormatted.add(articleFormatted)
        }

        // MutableList.toString joins the entries as [a, b]. With two articles the result is [{ ...
        // }, { ... }]; with none it is [].
        return articlesFormatted.toString()
    }

    /**
     * The loadArticle method sends playlist, bookmark, audio and refid data for an article to the web view
     * @param refid A parameter that takes in a Refid
     */
    private fun loadArticle(refid: String) {
        // Playlist marks, bookmarks and audio status are sent before the refid message. The
        // spinner is hidden last, after every message has been handed to the WebView.
        setupPlaylistItems()
        setupBookmarks()
        setupAudioStatus(refid)
        sendDataToWebView(
            "{type: \"refid\", " +
                "refid: \"" + escapeString(refid) + "\"}"
        )
        setSpinnerState(false)
    }

    /**
     * Returns the quoted, comma-separated refids of the catalog's stored bookmarks. It returns an
     * empty string when there are none or the helper returns null.
     */
    private fun getBookmarkRefids(catalog: Catalog): String {
        val bookmarks = DatabaseHelper.getDatabaseHelper().getBookmarks(catalog)

        var bookmarksString = ""
        var counter = 0
        if (bookmarks != null && bookmarks.size > 0) {
            for (bookmark in bookmarks) {
                bookmarksString += "\"" + escapeValue(bookmark.refID) + "\""

                // The counter only advances when a separator is added, so the last item gets none.
                // Example: three bookmarks get commas after the first two, at counter 0 and 1, and
                // none at counter 2.
                if (counter < bookmarks.size - 1) {
                    bookmarksString += ", "
                    counter++
                }
            }
        }
        return bookmarksString
    }

    /**
     * The setupTranslations method builds the translations part of the options message
     * @return a Translation "Json string"
     */
    private fun setupTranslations(): String {
        // Every entry ends with a comma except the last one, page, because setupArticleViewOptions
        // closes the translations object right after it.
        var translations = ""
        translations += "\"previous\": \"" + appResources.getString(R.string.previous) + "\", "
        translations += "\"next\": \"" + appResources.getString(R.string.next) + "\", "
        translations += "\"show_previous_article\": \"" + appResources.getString(R.string.show_previous_article) + "\", "
        translations += "\"show_next_article\": \"" + appResources.getString(R.string.show_next_article) + "\", "
        translations += "\"search_result_previous\": \"" + appResources.getString(R.string.search_result_previous) + "\", "
        translations += "\"search_result_next\": \"" + appResources.getString(R.string.search_result_next) + "\", "
        translations += "\"search\": \"" + appResources.getString(R.string.search) + "\", "
        translations += "\"open_search\": \"" + appResources.getString(R.string.open_search) + "\", "
        translations += "\"search_heading\": \"" + appResources.getString(R.string.search_articles_hint) + "\", "
        translations += "\"search_results_found\": \"" + appResources.getString(R.string.search_results_found) + "\", "
        translations += "\"search_clear\": \"" + appResources.getString(R.string.search_clear_search_history) + "\", "
        translations += "\"font_options\": \"" + appResources.getString(R.string.font_options) + "\", "
        translations += "\"font_heading_adjust_size\": \"" + appResources.getString(R.string.font_heading_adjust_size) + "\", "
        translations += "\"font_increase\": \"" + appResources.getString(R.string.font_increase) + "\", "
        translations += "\"font_decrease\": \"" + appResources.getString(R.string.font_decrease) + "\", "
        translations += "\"settings_text\": \"" + appResources.getString(R.string.preferences) + "\", "
        translations += "\"darkmode\": \"" + appResources.getString(R.string.darkmode) + "\", "
        translations += "\"darkmode_off\": \"" + appResources.getString(R.string.darkmode_off) + "\", "
        translations += "\"factbox\": \"" + appResources.getString(R.string.factbox) + "\", "
        translations += "\"close\": \"" + appResources.getString(R.string.close) + "\", "
        translations += "\"email\": \"" + appResources.getString(R.string.email) + "\", "
        translations += "\"print\": \"" + appResources.getString(R.string.print) + "\", "
        translations += "\"audio_play\": \"" + appResources.getString(R.string.audio_notification_play) + "\", "
        translations += "\"audio_playlist_add\": \"" + appResources.getString(R.string.audio_action_dialog_add_to_queue_button) + "\", "
        translations += "\"open_audio\": \"" + appResources.getString(R.string.open_audio) + "\", "
        translations += "\"toggle_bookmark\": \"" + appResources.getString(R.string.toggle_bookmark) + "\", "
        translations += "\"toggle_sharing\": \"" + appResources.getString(R.string.toggle_sharing) + "\", "
        translations += "\"article_list\": \"" + appResources.getString(R.string.article_list) + "\", "
        translations += "\"bookmark\": \"" + appResources.getString(R.string.bookmark) + "\", "
        translations += "\"listen\": \"" + appResources.getString(R.string.listen) + "\", "
        translations += "\"text\": \"" + appResources.getString(R.string.text) + "\", "
        translations += "\"share\": \"" + appResources.getString(R.string.share) + "\", "
        translations += "\"page\": \"" + appResources.getString(R.string.new_article_page) + "\" "

        return translations
    }

    /**
     * Each image becomes an articleimage object. medium and large point to a local file under the
     * catalog folder when one named after the URL's last path segment exists, and to the original
     * URL otherwise. Example: a medium URL ending in /img/p1.jpg becomes folderForCatalog + p1.jpg
     * when that file is stored.
     */
    private fun getImages(article: Article): String {
        var imagesString = ""
        val articleImages = article.images
        if (articleImages != null && articleImages.size > 0) {
            var counter = 0
            for (image in articleImages) {
                val caption = escapeString(image.caption)
                // catalog must be loaded here, or !! throws.
                var medium = catalog!!.folderForCatalog + Uri.parse(image.medium).lastPathSegment
                if (!Storage.getInstance().doesFileExists(medium)) {
                    medium = image.medium
                }
                var large = catalog!!.folderForCatalog + Uri.parse(image.large).lastPathSegment
                if (!Storage.getInstance().doesFileExists(large)) {
                    large = image.large
                }

                imagesString += "{ \"type\": \"articleimage\", " +
                    "\"width\": \"" + escapeValue(image.width) + "\", " +
                    "\"height\": \"" + escapeValue(image.height) + "\", " +
                    "\"medium\": \"" + escapeValue(medium) + "\", " +
                    "\"large\": \"" + escapeValue(large) + "\", " +
                    "\"caption\": \"" + caption + "\"}"

                // Same separator rule as getBookmarkRefids: no comma after the last image.
                if (counter < articleImages.size - 1) {
                    imagesString += ", "
                    counter++
                }
            }
        }
        return imagesString
    }

    /**
     * Produces comma-separated byline objects with escaped author and email. It returns an empty
     * string when the list is null or empty.
     */
    private fun getBylines(article: Article): String {
        val byLineList = article.bylines
        var bylines = ""
        var counter = 0
        if (byLineList != null && byLineList.size > 0) {
            for (byline in byLineList) {
                val author = escapeString(byline.author)
                val email = escapeString(byline.email)
                bylines += "{ \"type\": \"byline\", \"author\": \"" + author + "\", \"email\": \"" + email + "\" }"

                if (counter < byLineList.size - 1) {
                    bylines += ", "
                    counter++
                }
            }
        }
        return bylines
    }

    /**
     * Each sub-article becomes a factbox object holding its escaped content. The page receives
     * them as the subarticles array.
     */
    private fun getSubarticles(article: Article): String {
        var factboxesString = ""
        val subArticles = article.subArticles
        if (subArticles != null && subArticles.size > 0) {
            var counter = 0
            for (subArticle in subArticles) {
                factboxesString += "{ \"type\": \"factbox\", \"content\": \"" + escapeString(subArticle.content) + "\" }"

                if (counter < subArticles.size - 1) {
                    factboxesString += ", "
                    counter++
                }
            }
        }
        return factboxesString
    }

    /**
     * Returns the inside of the audio object, not a whole object: url and seconds for each
     * narrated version, each followed by a comma and space. Example: one narrated version of 95
     * seconds gives "url": "...", "seconds": 95, — the page evaluates this as a JavaScript object
     * literal, which allows the trailing comma.
     */
    private fun getAudio(article: Article): String {
        var result = ""
        val narratedArticles = article.narratedArticles

        if (narratedArticles != null && narratedArticles.size > 0) {
            var counter = 0
            for (narratedArticle in narratedArticles) {
                result += "\"url\": \"" + escapeValue(narratedArticle.audioUrl) + "\", " +
                    "\"seconds\": " + narratedArticle.duration

                if (counter < narratedArticles.size) {
                    result += ", "
                }
                counter++
            }
        }
        return result
    }

    /**
     * Top-level content object for the page: the customer, the catalog's folder and publish date,
     * the catalog id, and the article array from getArticleList. A missing catalog or publish date
     * makes formatDateForArticle throw.
     */
    private fun getContentJson(): String {
        var contentJson = "{ "
        contentJson += "customer: \"" + escapeValue(customer) + "\", "
        contentJson += "folder: \"" + escapeValue(catalog?.folderId) + "\", "
        contentJson += "catalog: \"" + catalogId + "\", "
        contentJson += "published: \"" + escapeString(formatDateForArticle(catalog?.published)) + "\", "
        contentJson += "articles: " + getArticleList() + "}"

        return contentJson
    }

    //Escaping string in order to avoid " in the content breaking our JSON
    private fun escapeString(stringToEscape: String):String {
        // Newlines are dropped first. JSONObject.quote then escapes quotes, backslashes and
        // control characters and wraps the result in quotes, which substring strips again.
        // Example: He said "hi" becomes He said \"hi\".
        val quoted = JSONObject.quote(stringToEscape.replace("\n", ""))
        return quoted.substring(1, quoted.length - 1)
    }

    private fun escapeValue(value: Any?): String {
        // Uses toString, so a null value becomes the text null, not an empty string.
        return escapeString(value.toString())
    }

    private fun setupBookmarks() {
        // Sends the catalog's full bookmark refid list so the page can mark bookmarked articles.
        // The catalog must be loaded, or !! throws.
        val catalog = this.catalog
        sendDataToWebView(
            "{ \"type\": \"bookmark\", " +
                "\"list\": [ " + getBookmarkRefids(catalog!!) + " ] }"
        )
    }

    private fun getPlaylistItems(): List<String> {

        // The first part of each queue entry is resolved to an audio item through audioRepository.
        // Entries it cannot resolve are dropped.
        val audioItems = AudioPreferences(application).playQueue.asSequence()
            .map { audioRepository.getAudioItemForMediaId(it.first) to it.second }
            .filter { it.first != null }

        val narratedPlaylistItems: MutableList<NarratedArticle> = ArrayList()
        for (pair in audioItems) {
            val playlistItem = pair.first!!
            if (playlistItem is NarratedArticle) {
                narratedPlaylistItems.add(playlistItem)
            }
        }

        val result: MutableList<String> = ArrayList()

        // Only narrated-article entries count. For each one, every article in this list that has a
        // narrated version with the same articleId adds its refid once. The result lists the
        // queued articles that this page holds.
        if (narratedPlaylistItems.size > 0) {
            for (playlistItem in narratedPlaylistItems) {
                for (article in articles) {
                    for (narratedArticle in article.narratedArticles) {
                        if (narratedArticle.articleId!! == playlistItem.articleId) {
                            result.add(article.refID)
                            break
                        }
                    }
                }
            }
        }

        return result
    }

    private fun setupPlaylistItems() {
        // Only sends add messages. Refids that are not queued are not cleared here;
        // setupAudioStatus does that for the opened article.
        val playlistItems = getPlaylistItems()
        for (item in playlistItems) {
            sendDataToWebView("{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + escapeValue(item) + "\" }")
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each value prefers the intent extra and falls back to the saved instance state. The
        // intent must carry extras, or !! throws.
        customer = intent.extras!!.getString(
            "extra_customer",
            savedInstanceState?.getString("extra_customer", "") ?: ""
        )
        folder = intent.extras!!.getString(
            "extra_folder",
            savedInstanceState?.getString("extra_folder", "") ?: ""
        )
        catalogId = intent.getIntExtra(
            "extra_catalog_id",
            savedInstanceState?.getInt("extra_catalog_id", -1) ?: -1
        )
        articleRef = intent.extras!!.getString(
            "extra_article_ref",
            savedInstanceState?.getString("extra_article_ref", null)
        )
        // A passed list replaces the empty default. When none is passed, loadArticleEngine loads
        // the catalog's articles from the database.
        if(intent.getSerializableExtra("extra_articles") != null) {
            articles = intent.getSerializableExtra("extra_articles") as MutableList<Article>
        }

        setImmersiveFullscreen()

        source = intent.getStringExtra("tracking_source")
        publicationTrackingSource =
            intent.getStringExtra("publication_tracking_source")
        isBookmark = intent.getBooleanExtra("extra_bookmark", false)
        fromTeaser = intent.getBooleanExtra(
            "extra_from_teaser_or_library",
            savedInstanceState?.getBoolean("extra_from_teaser_or_library", false)
                ?: false
        )

        setContentView(R.layout.activity_article_content)
        progressBar = findViewById(R.id.progress_bar)

        val toolbar = findViewById<MaterialToolbar>(
            R.id.article_content_view_toolbar
        )
        toolbar?.setNavigationIcon(com.velrotor.reader.audio.universe.R.drawable.ic_menu_up)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        articleContentWebview =
            findViewById(R.id.article_content_webview)

        audioDialog = findViewById(R.id.audio_dialog)
        audioDialog?.setVisibility(View.GONE)

        // Light and dark backgrounds are loaded once, so a dark mode switch only swaps references.
        audioDialogLightmodeBackground = appResources.getDrawable(R.drawable.article_content_view_dialog_background);
        audioDialogPartLightmodeBackground = appResources.getDrawable(R.drawable.article_content_view_dialog_part_background);
        audioDialogDarkmodeBackground = appResources.getDrawable(R.drawable.article_content_view_dialog_dark_background);
        audioDialogPartDarkmodeBackground = appResources.getDrawable(R.drawable.article_content_view_dialog_part_dark_background);

        audioDialogTitle = findViewById(R.id.audio_dialog_title)
        audioDialogTitle?.setText(appResources.getString(R.string.narrated_article_kiosk_tab_title))
        audioDialogCloseButton = findViewById(R.id.audio_dialog_close_button)
        audioDialogCloseButton?.setOnClickListener(View.OnClickListener {
            closeAudioDialog()
        })

        playAudio = findViewById(R.id.play_audio_button)
        playAudio?.setOnClickListener(View.OnClickListener {
            // play is null, so toggleAudioPlayerStatus uses the current articleRef. articleRef
            // must be set; setupAudioStatus sets it once an article is opened.
            toggleAudioPlayerStatus(articleRef!!,null)
            closeAudioDialog()
         })

        addToPlaylist = findViewById(R.id.add_to_playlist_button)
        addToPlaylist?.setOnClickListener(View.OnClickListener {
            if (articleRef != null) {
                // The page is told about the addition directly. The queue is then updated with the
                // first narrated version's url, which must exist, or url!! throws.
                sendDataToWebView("{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + escapeValue(articleRef) + "\" }")
                val url = getArticle(articleRef!!)?.narratedArticles?.firstOrNull()?.audioUrl
                addOrRemoveFromPlaylist(articleRef!!, true, url!!)
                closeAudioDialog()
            }
         })

        playAudioTextView = findViewById(R.id.play_audio_text)
        playAudioTextView?.setText(appResources.getString(R.string.listen_to_article))

        addToPlaylistTextView = findViewById(R.id.add_to_playlist_text)
        addToPlaylistTextView?.setText(appResources.getString(R.string.add_to_playlist))

        if (articleContentWebview != null) {
            // File and content access let the WebView load the local template page and locally
            // stored images. JavaScript is needed for the engine and the bridge.
            articleContentWebview?.settings?.setAllowContentAccess(true)
            articleContentWebview?.settings?.setAllowFileAccess(true)
            articleContentWebview?.settings?.setJavaScriptEnabled(true)
            // Applied before the page loads, so the background matches the stored preference from
            // the start.
            setDarkmode(sharedPreferences.getBoolean("article_darkmode", false))
            // Both interfaces are registered before loadArticleEngine calls loadUrl, so the first
            // page already sees window.JsBridge and window.parent.
            articleContentWebview?.addJavascriptInterface(JsBridge(this), "JsBridge")
            articleContentWebview?.addJavascriptInterface(ArticleViewParent(), "parent")
            articleContentWebview?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    L.d(
                        "Article view",
                        "Article view: onPageFinished " + view + " / " + url
                    )
                    // The content literal uses unquoted keys, so it is wrapped in JSON.stringify
                    // and becomes a string when evaluated. Newlines are removed so the whole
                    // script stays on one line.
                    val content =
                        ("{ type: \"content\", content: JSON.stringify(" + getContentJson() + ")}")
                            .replace("\n", "")
                    // The order is options, then content, then dark mode, then the article refid.
                    // The refid goes last, after all the data it points into.
                    setupArticleViewOptions()
                    sendDataToWebView(content)
                    setupDarkmode()

                    if (articleRef != null && articleRef!!.isNotEmpty()) {
                        articleRef?.let {
                            loadArticle(it)
                        }
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    L.d(
                        "Article view",
                        "Article view: onPageStarted " + view + " / " + url
                    )
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    L.d(
                        "Article view",
                        "Article view: shouldOverrideUrlLoading " + view + " / " + url
                    )
                    // Returning the default keeps every navigation inside the WebView; this
                    // override only adds logging.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            // Runs only after the client and both interfaces are in place. When no WebView is
            // found, nothing is loaded.
            loadArticleEngine()
        }


        moveAudioOverlayAboveBottomBar()



        // Player callbacks keep the page's play and playlist marks in step with the audio player.
        val audioPlayerStatusListener = object : AudioPlayerStatusCallback {
            override fun isPlayingNow(isPlaying: Boolean, item: AudioItem) {
                if (isPlaying) {
                    // When playback starts, the tracked article's status is rebuilt. This sends
                    // play true only if the playing item is that article's narration.
                    setupAudioStatus(oldArticleRefId)
                }else{
                    // When playback stops, the tracked article is marked as not playing, whichever
                    // item stopped. The send goes through lifecycleScope so evaluateJavascript
                    // runs on the main thread.
                    val data = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"" + escapeString(oldArticleRefId) + "\" }"
                    lifecycleScope.launch {
                        sendDataToWebView(data)
                    }
                }
            }

            // Only the current articleRef is checked. If one of its narrated versions has the
            // removed item's audioUrl, the page's playlist mark for it is cleared.
            override fun removeFromQueu(audioItem: AudioItem) {
                if (articleRef != null) {
                    val article = articleRef?.let { getArticle(it) }
                    val narratedArticles = article?.narratedArticles

                    if (narratedArticles != null) {
                        for (narratedArticle in narratedArticles) {
                            if (narratedArticle?.audioUrl == audioItem.audioUrl) {
                                val data = "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"" + escapeValue(articleRef) + "\" }"
                                sendDataToWebView(data)
                            }
                        }

                    }
                }
            }
        }

        audioPlayerHelper.setAudioPlayerStatusCallbackListener(audioPlayerStatusListener)

        val catalog = ArticleDataHolder.getInstance().catalog
        if (catalog != null) {
            // Publication opening is tracked only for a regular opening. onDestroy uses the same
            // condition for the closing.
            if (!isBookmark && !fromTeaser) {
                SpreadTrackerHelper
                    .getInstance(catalog)
                    .trackPublicationOpening(publicationTrackingSource)
            }
        }

        if (isBookmark) {
            TrackingUtilities.trackScreenOpening("BookmarkedArticle")
        } else {
            TrackingUtilities.trackScreenOpening("Article")
        }
    }


    /**
     * Maps an audio url to the media id of the matching narrated version of the article, then adds
     * it to or removes it from the play queue. The refid must resolve to an article with a
     * narrated list, or !! throws. A url with no match does nothing.
     */
    private fun addOrRemoveFromPlaylist(refid: String, add: Boolean, audioUrl: String) {
        val article = getArticle(refid)
        var mediaId :String? = null
        for (narratedArticle in article?.narratedArticles!!) {
            if (narratedArticle.audioUrl.equals(audioUrl)) {
                mediaId = narratedArticle.mediaId
                break
            }
        }

        if (mediaId != null) {
            if (add) {
                audioRepository.preferences.addItemToPlayQueue(
                    mediaId,
                    AudioTrackingSource.ArticleView,
                    false
                )
            }else{
                // When removing, a background coroutine checks whether the removed media is the
                // one playing. If it is, the tracked article is marked as not playing in the page.
                // The removal below does not wait for this check.
                GlobalScope.async {
                    val item = audioPlayerHelper.currentPlayingSong()
                    if (item != null && mediaId == item.mediaId) {
                        val data = "{ \"type\": \"audio\", \"play\": false, \"refid\": \"" + escapeString(oldArticleRefId) + "\" }"
                        withContext(Dispatchers.Main) {
                            sendDataToWebView(data)
                        }
                    }
                }
                audioRepository.preferences.removeItemFromPlayQueue(mediaId)
            }
        }
    }



    private fun toggleAudioPlayerStatus(refid :String, play :Boolean?) {
            var current :Article? = null
        // A pause request for a refid other than articleRef targets the current article instead.
        // Every other case, including play null from the dialog button, uses the given refid.
        if (play != null && !play && !refid.equals(articleRef)) {
            current = getArticle(articleRef!!)
        } else {
            current = getArticle(refid)
         }

        val narratedArticles = current?.narratedArticles
            val narratedArticle = if (current != null && narratedArticles != null) narratedArticles.firstOrNull() else null
            // The first narrated version is always handed to playAudioItem. The playlist marks are
            // then resent on the UI thread, because this method can be reached from the bridge
            // thread.
            narratedArticle?.let { it ->
            audioPlayerManager.playAudioItem(it,null, AudioTrackingSource.ArticleView, dialogHelper, true)
            runOnUiThread { setupPlaylistItems() }
        }
    }

    fun closeAudioDialog() {
        // Posted to the UI thread because the bridge can call this from its background thread.
        runOnUiThread(Runnable {
            if (audioDialog != null) {
                audioDialog?.setVisibility(View.GONE)
            }
        })
    }

    fun openAudioDialog(refid :String) {
        // Toggles the dialog: visible becomes gone, and any other state becomes visible.
        if (audioDialog!!.getVisibility() ==  View.VISIBLE) {
            runOnUiThread(Runnable {
                if (audioDialog != null) {
                    audioDialog?.setVisibility(View.GONE)
                }
            })
        } else {
            runOnUiThread(Runnable {
                if (audioDialog != null) {
                    audioDialog?.setVisibility(View.VISIBLE)
                }
            })
        }
    }

    fun shareArticle(refid: String) {
        // The light API flag chooses between the in-app share dialog and ShareAction, which also
        // gets the progress bar. Either way the refid must resolve, or !! throws.
        if (!ContextHolder.getInstance().getAppResources().getBoolean(R.bool.enable_article_sharing_light_api)) {
            val shareDialog = ShareDialog()
            shareDialog.showArticleSharingDialog(this, getArticle(refid)!!)
        } else {
            val shareAction = ShareAction()
            shareAction.shareArticle(this, getArticle(refid)!!, progressBar)
        }
    }

    fun bookmarkArticle(refid :String, bookmark :Boolean) {
        // BookmarkUtility gets the article and the cloud flag, but not the bookmark value. The
        // value only decides the internal list update below.
        BookmarkUtility.bookmarkArticle(
            getArticle(refid),
            appResources.getBoolean(R.bool.use_cloud_bookmarks)
        )
        // Add/remove the boomark from our internal list if you are on the bookmark screen.
        if (intent.getStringExtra("tracking_source")?.contains("Bookmarks") == true) {
            // Keeping bookmarkedarticles current lets handleFailedSwipe step through the updated
            // list on the bookmark screen.
            val article = getArticle(refid)
            if (article != null) {
                if (bookmark) {
                    bookmarkedarticles.add(article)
                } else {
                    bookmarkedarticles.remove(article)
                }
            }
        }
    }

    private fun setupDarkmode() {
        // Reapplies the stored preference on the native side and tells the page, so both sides
        // start from the same state after load.
        val darkmode = sharedPreferences.getBoolean("article_darkmode", false)
        val data = if (darkmode)
            "{ \"type\": \"darkmode\", \"darkmode\": true }"
        else
            "{ \"type\": \"darkmode\", \"darkmode\": false }"
        setDarkmode(darkmode)
        sendDataToWebView(data)
    }

    fun setDarkmode(darkmode: Boolean) {
        // apply writes the preference asynchronously. The color change and the applier are
        // launched on lifecycleScope, whose main dispatcher lets this method be called from the
        // bridge thread.
        sharedPreferences.edit().putBoolean("article_darkmode", darkmode).apply()
        lifecycleScope.launch {
            articleContentWebview?.setBackgroundColor(if (darkmode) Color.BLACK else Color.WHITE)
        }
        // ArticleContentActivityWebViewDarkmodeApplier is passed as the coroutine block, together
        // with the flag and this activity.
        lifecycleScope.launch(block = ArticleContentActivityWebViewDarkmodeApplier(darkmode, this))
        runOnUiThread { setAudioDialogDarkmodeActivated(darkmode) }
    }

    fun setFontsize(fontsize :Int) {
        // Only stored here; setupArticleViewOptions reads it when it builds the next options
        // message.
        sharedPreferences.edit().putInt("article_fontsize", fontsize).apply()
    }

    fun setupAudioStatus(refid: String) {
        // Makes refid the current article for the dialog buttons and player callbacks before
        // anything else. Articles with no narrated versions send nothing further.
        articleRef = refid
        val article = getArticle(refid)
        val narratedArticles = article?.narratedArticles

        if (narratedArticles != null && !narratedArticles.isEmpty()) {
            val narratedArticle = narratedArticles.first()
            val narratedArticleId = narratedArticle?.articleId
            var exist = false
            val items = getPlaylistItems()
            for (item in items) {
                // exist becomes true when the refid is among the queued refids from
                // getPlaylistItems.
                if (refid == item) {
                    exist = true
                }
            }

            // Unlike setupPlaylistItems, this also sends add false, which clears a stale mark for
            // the opened article.
            val playlistData = if (exist)
                "{ \"type\": \"playlist\", \"add\": true, \"refid\": \"" + escapeString(refid) + "\" }"
            else
                "{ \"type\": \"playlist\", \"add\": false, \"refid\": \"" + escapeString(refid) + "\" }"

            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    sendDataToWebView(playlistData)
                }
            }

            var playArticle = false;
            // The playing item is looked up on the IO dispatcher. Play true is sent, after
            // switching to main for evaluateJavascript, only when that item is a narrated article
            // with the same articleId as this article's first narration. Example: playing
            // articleId 7 with first narration 7 sends play true; with 8, nothing is sent.
            activityLifecycleScope.launch(Dispatchers.IO) {
                val item = audioPlayerHelper.currentPlayingSong()
                if (item != null && item is NarratedArticle) {
                    val playItem = item.articleId!!
                    if (playItem == narratedArticleId) {
                        playArticle = true
                    }
                    if (playArticle) {
                        val data =
                            "{ \"type\": \"audio\", \"play\": true, \"refid\": \"" + escapeString(refid) + "\" }"
                        withContext(Dispatchers.Main) {
                            sendDataToWebView(data)
                        }
                    }
                }
            }



        }
    }


    /**
     * The setAudioDialogDarkmodeActivated method is for changing background properties of the audio dialog
     */
    fun setAudioDialogDarkmodeActivated(darkmode: Boolean) {
        // Darkmode is activated
        if (darkmode) {
            // Swaps the preloaded backgrounds and text colors together. setDarkmode calls this
            // through runOnUiThread.
            audioDialog?.setBackground(audioDialogDarkmodeBackground)
            playAudio?.setBackground(audioDialogPartDarkmodeBackground)
            addToPlaylist?.setBackground(audioDialogPartDarkmodeBackground)
            audioDialogTitle?.setTextColor(Color.WHITE)
            playAudioTextView?.setTextColor(Color.WHITE)
            addToPlaylistTextView?.setTextColor(Color.WHITE)

        // Darkmode is not activated
        } else {
            audioDialog?.setBackground(audioDialogLightmodeBackground)
            playAudio?.setBackground(audioDialogPartLightmodeBackground)
            addToPlaylist?.setBackground(audioDialogPartLightmodeBackground)
            audioDialogTitle?.setTextColor(appResources.getColor(R.color.vl_text_color))
            playAudioTextView?.setTextColor(appResources.getColor(R.color.vl_text_color))
            addToPlaylistTextView?.setTextColor(appResources.getColor(R.color.vl_text_color))
        }
    }

    @JavascriptInterface
    fun postMessage() {}

    /**
     * The setSpinnerState method controls whether the spinner is visible or not
     * @param enable A parameter that specifies if the spinner is visible or not
     */
    fun setSpinnerState(enable: Boolean) {
        // Must run on the UI thread; loadArticle calls it from onPageFinished, which runs there.
        progressBar.setVisibility(if (enable) View.VISIBLE else View.GONE)
    }

    override fun onResume() {
        // Restarts engagement tracking for the article on screen. oldArticleRefId is cleared first
        // so trackNewArticle skips its stop step, avoiding a second stop when onUserLeaveHint
        // already sent one. The clearing also makes the call count as a first opening, which
        // leaves source at "Article View".
        if (oldArticleRefId != "") {
            val tempRefId = oldArticleRefId
            oldArticleRefId = ""
            trackNewArticle(tempRefId)
        }
        moveAudioOverlayAboveBottomBar()

        super.onResume()
    }

    override fun onUserInteraction() {
        TrackingUtilities.getEngagementDurationHandler()?.let {
            // To resets the user engagement time (inactivity time) when user is interacting with screen
            it.resetEngagementTimer()
        }
    }

    override fun onUserLeaveHint() {
        // Stops engagement when the user deliberately leaves the activity, such as by pressing
        // home. getArticle returns null when nothing was tracked.
        TrackingUtilities.trackEngagementStop(getArticle(oldArticleRefId))
        super.onUserLeaveHint()
    }

    override fun onDestroy() {
        // Stops engagement and, for a regular opening, tracks the publication closing to match the
        // opening tracked in onCreate. oldArticleRefId is cleared afterwards.
        TrackingUtilities.trackEngagementStop(getArticle(oldArticleRefId))

        val catalog = ArticleDataHolder.getInstance().catalog
        if (catalog != null) {
            if (!isBookmark && !fromTeaser) {
                SpreadTrackerHelper.getInstance(catalog).trackPublicationClosed()
            }
        }
        oldArticleRefId = ""
        super.onDestroy()
    }

    internal fun sendDataToWebView(data: String) {
        // Inserts data verbatim as the first argument of window.postMessage, so it must be a valid
        // JavaScript expression; this is why callers escape their values. evaluateJavascript must
        // run on the main thread, so callers on other threads switch there first.
        if (articleContentWebview != null) {
            articleContentWebview!!.evaluateJavascript("javascript: window.postMessage($data, \"*\")", null)
        }
    }
}
