/*
 * Turns an incoming intent's data URI, or the URI carried in its target_url query parameter, into
 * string extras, then acts on those extras by storing login details, opening an issue, starting a
 * search or navigating to a tab. parseDataIntoExtra copies the query parameters and the keys that
 * parseDeepLink builds from the path into the intent, then clears the data. handleDeepLinking
 * calls it first, so a path-derived key replaces a query parameter of the same name. Open requests
 * fetch provisionals on Dispatchers.IO and pass them to the hosting activity, showing a not-found
 * toast on the main thread when nothing opens or the fetch fails. The open, show, podcast and
 * kiosk container routes cast the context to BaseKtActivity without a check.
 */
package com.velrotor.reader.base.parsers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.UserConfig

import java.net.URLDecoder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Charset for URLDecoder when decoding the control/goto destination, which comes from the still
 * percent-encoded path.
 */
private const val ENCODE_TYPE = "UTF-8"
/**
 * When this query parameter is non-empty, its value is parsed as a new URI and replaces the
 * incoming one before any other parameter or path is read.
 */
const val URI_TARGET_URL = "target_url"
const val URI_TARGET_GOTO = "goto"
const val URI_TARGET_ARCHIVE = "archive"
const val URI_TARGET_CUSTOMER = "customer"
const val URI_TARGET_TITLE = "title"
const val URI_TARGET_DATE = "date"
const val URI_TARGET_PAGE = "page"
const val URI_TARGET_QUERY = "query"
const val URI_TARGET_CATALOG = "catalog"
const val URI_TARGET_ARTICLE_REFID = "article"
const val URI_VIEW = "view"
/**
 * Extra key whose value (open, search, show or control) selects the branch in handleDeepLinking.
 */
const val URI_ACTION = "argument"
const val URI_ACTION_CONTROL = "control"
const val URI_ACTION_SEARCH = "search"
const val URI_ACTION_OPEN = "open"
const val URI_ACTION_SHOW = "show"
const val URI_KIOSK_CONTAINER = "kioskcontainer"
const val URI_ACTION_PODCAST = "podcast"
const val URI_USERNAME = "username"
const val URI_PASSWORD = "password"
const val URI_VOUCHER = "voucher"
const val URI_SUBSCRIPTION_NUMBER = "subscription_number"
/**
 * Sentinel for a missing or unparseable catalog; any other value makes the open branch fetch one
 * issue by customer and catalog.
 */
const val NO_VALUE = -1
private const val LATEST = "/latest"
private const val SEARCH = "/search"
/**
 * Used both as a literal separator and as a regex through toRegex; a lone slash has no special
 * meaning in a regex, so both uses split on the same character.
 */
private const val SPLIT = "/"
private const val PUBLICATIONS = "/publications/"
private const val PAGES = "pages"
private const val ARTICLES = "articles"
private const val DATES = "/dates/"
private const val CONTROL = "/control"
private const val CUSTOMER = "/customer/"
private const val ARCHIVE = "/archive"
private const val TITLES = "/titles/"
private const val GOTO = "/goto/"

/**
 * Returns null when the extra is absent.
 */
fun getExtra(intent: Intent, tag: String): String? {
    return getExtra(intent, tag, null)
}

/**
 * Falls back to defaultValue when the extra is absent, is not a String, or does not parse; e.g.
 * "12" gives 12, while "abc" with NO_VALUE gives -1.
 */
fun getExtraInteger(intent: Intent, tag: String, defaultValue: Int): Int {
    if (intent.hasExtra(tag)) {
        val value = intent.extras?.getString(tag)?.let {
            parseIntegerIgnoreException(it, defaultValue)
        }
        if (value != null) {
            return value
        }
    }
    return defaultValue
}


/**
 * The default applies only when the key is absent; a key that is present but holds no String
 * yields null, which is why callers add their own elvis fallback.
 */
fun getExtra(intent: Intent, tag: String, defaultValue: String?): String? {
    var value = defaultValue
    if (intent.hasExtra(tag)) {
        value = intent.extras?.getString(tag)
    }
    return value
}


fun handleDeepLinking(
    intent: Intent,
    context: Context,
    appResources: AppResources,
    kioskRepository: KioskRepository,
    navigator: Navigator,
    userPrefs: UserPreferences
) {

    // Built before the coroutine starts so the background branches only have to show it after
    // switching to the main thread.
    val publicationSpecificToast = Toast.makeText(
        context,
        ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.publication_not_found),
        Toast.LENGTH_SHORT,
    )

    // Must run before any getExtra call, because the values read below exist as extras only after
    // the URI has been copied in.
    parseDataIntoExtra(intent)

    val username = getExtra(intent, URI_USERNAME)
    val password = getExtra(intent, URI_PASSWORD)
    // Credentials are stored only when both are present and the password is non-empty; an empty
    // username is still accepted.
    if (username != null && password != null) {
        if (!password.isEmpty()) {
            userPrefs.username = username
            userPrefs.password = password
            TrackingUtilities.userLoginChanged()
        }
    }

    // Each non-empty login value below triggers its own userLoginChanged, so a link carrying
    // credentials, subscription number and voucher reports three changes.
    val subscriptionNo = getExtra(intent, URI_SUBSCRIPTION_NUMBER)
    if (subscriptionNo != null) {
        if (!subscriptionNo.isEmpty()) {
            userPrefs.subscriptionNumber = subscriptionNo
            TrackingUtilities.userLoginChanged()
        }
    }

    val referrerVoucher = getExtra(intent, URI_VOUCHER)
    if (referrerVoucher != null) {
        if (!referrerVoucher.isEmpty()) {
            userPrefs.voucher = referrerVoucher
            TrackingUtilities.userLoginChanged()
        }
    }

    // An action takes precedence, and only one of the podcast, view or kiosk container branches
    // runs when no action is present.
    if (intent.hasExtra(URI_ACTION)) {
        when (getExtra(intent, URI_ACTION)) {
            URI_ACTION_OPEN -> {
                // Normalised to an empty string so the later isNotEmpty and isEmpty checks need no
                // null handling.
                var customer = getExtra(intent, URI_TARGET_CUSTOMER).let {
                    if (it.isNullOrEmpty()) {
                        ""
                    } else {
                        it
                    }
                }
                // Without a title extra, the titles of the first kiosk are used.
                var titles = getExtra(intent, URI_TARGET_TITLE).let {
                    if (it.isNullOrEmpty()) {
                        UserConfig.getTitlesFromFirstKiosk()
                    } else {
                        arrayOf(it)
                    }
                }
                // If a customer is set, use all titles for that customer
                if (customer.isNotEmpty()) {
                    // Title ids are "<customer>/<title>"; with customer "c1", "c1/t1" is kept and
                    // "c2/t1" is dropped. If none match, the titles chosen above stay.
                    val tilesForDefaultCustomer = mutableListOf<String>()
                    UserConfig.getAllTitles().forEach { fullTitleId ->
                        val split = fullTitleId.split("/")
                        if (split[0] == customer) {
                            tilesForDefaultCustomer.add(fullTitleId)
                        }
                    }
                    if (tilesForDefaultCustomer.isNotEmpty()) {
                        titles = tilesForDefaultCustomer.toTypedArray()
                    }
                }
                val catalog = getExtraInteger(intent, URI_TARGET_CATALOG, NO_VALUE)
                // Defaults to today's date; the elvis also covers a date extra that is present but
                // not a String.
                val date = getExtra(intent, URI_TARGET_DATE, DateHelper.getTodaysDate())
                    ?: DateHelper.getTodaysDate()
                var page: Int
                var pageString: String?
                pageString = getExtra(intent, URI_TARGET_PAGE, "0")
                var refId: String? = getExtra(intent, URI_TARGET_ARTICLE_REFID)
                // An empty article value becomes the "startArticleActivity" marker, the same one
                // handlePublicationSuffix sets for a bare "articles" suffix. Otherwise the page is
                // the text between the first and last slash: "x/12/y" gives start 2, end 4, page
                // "12"; "abc" or "a/b" leaves the page unchanged.
                if (refId != null) {
                    if (refId.isEmpty()) {
                        refId = "startArticleActivity"
                    } else {
                        // The page number is the part between the first and the last '/' of the article ref id
                        var start = refId.indexOf('/') + 1
                        var end = refId.lastIndexOf('/')
                        if (start > 0 && end >= start) {
                            pageString = refId.substring(start, end)
                        }
                    }
                }
                // An unparseable page string becomes 1, while the absent-page default "0" parses
                // to 0.
                page = pageString?.let { parseIntegerIgnoreException(it, 1) } ?: 1
                // The date is only empty when the link passes an empty date value, since a missing
                // one was replaced by today's date.
                if (!TextUtils.isEmpty(refId)) {
                    Toast.makeText(
                        context,
                        appResources.getString(R.string.opening_article),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (!TextUtils.isEmpty(date)) {
                    DateHelper.formatDate(
                        date,
                        "yyyy-MM-dd",
                        appResources.getString(R.string.library_date)
                    )
                    Toast.makeText(
                        context,
                        appResources.getString(
                            R.string.opening_newspaper,
                            appResources.getString(R.string.defaultPublicationTerm),
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.opening_newspaper),
                        Toast.LENGTH_LONG
                    ).show()
                }

                // Runs in a new scope on the IO dispatcher; findProvisionalAndOpen is called from
                // this background thread and each toast is shown after switching to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    // Specific issue is requested so fetch it and open it if possible
                    if (catalog != NO_VALUE) {
                        // A customer is required for the single-issue request, so it is taken from
                        // the first title's prefix, e.g. "c1/t1" gives "c1"; with no titles it
                        // stays empty.
                        if (customer.isEmpty() && titles.isNotEmpty()) {
                            customer = titles[0].split("/")[0]
                        }
                        // runCatching also captures CancellationException, so it is rethrown below
                        // to let cancellation propagate instead of showing a toast.
                        val responseResult = runCatching {
                            kioskRepository.getSingleProvisionalCoroutine(
                                customer,
                                catalog
                            )
                        }

                        if (responseResult.isSuccess) {
                            // A false result means no provisional matched the request, which is
                            // reported with the same not-found toast as a failed fetch.
                            val success = (context as BaseKtActivity).findProvisionalAndOpen(
                                responseResult.getOrThrow().provisionalItems,
                                date,
                                catalog,
                                refId,
                                page,
                                PublicationTrackingSource.Deeplink
                            )
                            if (!success) {
                                withContext(Dispatchers.Main) {
                                    publicationSpecificToast.show()
                                }
                            }
                        } else {
                            val error = responseResult.exceptionOrNull()
                            if (error is CancellationException) throw error
                            withContext(Dispatchers.Main) {
                                publicationSpecificToast.show()
                            }
                        }
                    } else {
                        // Without a catalog, provisionals are looked up by the chosen titles and
                        // the date.
                        val responseResult =
                            runCatching { kioskRepository.getProvisionalsCoroutine(titles, date) }

                        if (responseResult.isSuccess) {
                            val success = (context as BaseKtActivity).findProvisionalAndOpen(
                                responseResult.getOrThrow().provisionalItems,
                                date,
                                catalog,
                                refId,
                                page,
                                PublicationTrackingSource.Deeplink
                            )
                            if (!success) {
                                withContext(Dispatchers.Main) {
                                    publicationSpecificToast.show()
                                }
                            }
                        } else {
                            val error = responseResult.exceptionOrNull()
                            if (error is CancellationException) throw error
                            withContext(Dispatchers.Main) {
                                publicationSpecificToast.show()
                            }
                        }
                    }
                }

            }
            // A search starts only with a non-empty query; the title may be null.
            URI_ACTION_SEARCH -> {
                val searchQuery = getExtra(intent, URI_TARGET_QUERY)
                val titleId = getExtra(intent, URI_TARGET_TITLE)
                if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
                    navigator.startSearchModule(searchQuery, titleId)
                }
            }
            // The kiosk tab receives the title and, when present, the goto target, e.g. "archive"
            // from a /titles/.../archive path.
            URI_ACTION_SHOW -> {
                val titleId = getExtra(intent, URI_TARGET_TITLE)
                if (titleId != null && !TextUtils.isEmpty(titleId)) {
                    val deeplinkMap = mutableMapOf("title" to titleId)
                    val goto = getExtra(intent, URI_TARGET_GOTO)
                    if (goto != null && !TextUtils.isEmpty(goto)) {
                        deeplinkMap.put(URI_TARGET_GOTO, goto)
                    }
                    (context as BaseKtActivity).deeplinkNavigateToTabbarItem("kiosk", deeplinkMap)
                }
            }
        }
    } else if (intent.hasExtra(URI_ACTION_PODCAST)) {
        // The podcast id is passed to the podcasts tab as-is; an extra holding no String leads to
        // no navigation.
        getExtra(intent, URI_ACTION_PODCAST)?.let {
            (context as BaseKtActivity).deeplinkNavigateToTabbarItem(
                "podcasts",
                mapOf("podcast_id" to it)
            )
        }
    } else if (intent.hasExtra(URI_VIEW)) {
        // The view extra must parse as an integer; anything else leaves navigation untouched.
        val viewId = getExtra(intent, URI_VIEW)?.toIntOrNull()
        if (viewId != null) {
            navigator.startNavigateToTabbarItem(viewId)
        }
    } else if (intent.hasExtra(URI_KIOSK_CONTAINER)) {
        // Only stores the container id on the activity; no navigation happens here.
        val kioskContainerId = getExtra(intent, URI_KIOSK_CONTAINER)
        val deeplinkMap = HashMap<String, String>()
        if (kioskContainerId != null) {
            deeplinkMap[URI_KIOSK_CONTAINER] = kioskContainerId
            (context as BaseKtActivity).setDeeplinkMap(deeplinkMap)
        }
    }
}

/**
 * Splits once on the first slash: "pages/5" sets page "5", "articles/x/12/y" sets article
 * "x/12/y", and a bare "articles" sets the latest-article marker. A bare "pages" or any other
 * first segment adds nothing.
 */
private fun handlePublicationSuffix(suffix: String, deeplinkMap: HashMap<String, String>) {
    val pageSplit = suffix.split(SPLIT.toRegex(), 2)
    if (pageSplit.size > 1) {
        if (pageSplit[0] == PAGES) {
            deeplinkMap.put("page", pageSplit[1])
        } else if (pageSplit[0] == ARTICLES) {
            deeplinkMap.put("article", pageSplit[1])
        }
    } else if (pageSplit.isNotEmpty() && pageSplit[0] == ARTICLES) {
        deeplinkMap.put("article", "startArticleActivity") // article asked for the latest article
    }
}

/**
 * After this call the data is null, so a second call returns early and leaves the extras already
 * copied.
 */
fun parseDataIntoExtra(intent: Intent) {
    var uri = intent.data

    if (uri == null) {
        return
    } else {
        // A target_url parameter replaces the outer URI entirely; the outer URI's own parameters
        // and path are ignored.
        var targetUrl = uri.getQueryParameter(URI_TARGET_URL)
        if (!TextUtils.isEmpty(targetUrl)) {
            uri = Uri.parse(targetUrl)
        }
    }
    val parameters = uri?.queryParameterNames

    parameters?.let {
        // Query parameters are copied first, so the path-derived keys put below win on a shared
        // name.
        for (p in parameters) {
            val value = uri?.getQueryParameter(p)
            if (value != null) {
                intent.putExtra(p, value)
            }
        }
    }

    // Built from the encoded path, so values stay percent-encoded; only the control goto
    // destination is decoded.
    val deeplinkMap: Map<String, String>?

    deeplinkMap = uri?.encodedPath?.let { parseDeepLink(it) }

    deeplinkMap?.let {
        for (key in deeplinkMap.keys) {
            intent.putExtra(key, deeplinkMap[key])
        }
    }
    // Clearing the data marks the URI as consumed.
    intent.data = null
}

/**
 * Matches the path against the prefixes in order, and only the first match adds keys; an unknown
 * path gives an empty map. E.g. "/customer/c1/publications/77/pages/3" gives customer c1, argument
 * open, catalog 77 and page 3.
 */
fun parseDeepLink(path: String): Map<String, String> {

    val deeplinkMap = HashMap<String, String>()

    // If the url starts with "/latest", open latest issue of default publication
    if (path.startsWith(LATEST)) {
        // Default is to open since no arguments means no open
        deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
        // Remove the /latest part
        val suffix = path.removePrefix(LATEST).removePrefix(SPLIT)
        // "/latest" alone yields only the open action, which then uses today's date and the first
        // kiosk's titles.
        if (suffix.isNotEmpty()) {
            handlePublicationSuffix(suffix, deeplinkMap)
        }
    }
    // else if the URL are like: "/customer/<customerId>/..."
    else if (path.startsWith(CUSTOMER)) {
        // Start with substring from the customerId:
        val customerPrefixRemoved = path.removePrefix(CUSTOMER)
        // Get the customerId which is used further down
        val customer = customerPrefixRemoved.substringBefore(SPLIT)
        // The customer is the segment up to the next slash, and the remaining suffix keeps its
        // leading slash so it can match the prefixes below.
        deeplinkMap.put(URI_TARGET_CUSTOMER, customer)
        // When further down in the string.
        val suffix = customerPrefixRemoved.removePrefix(customer)

        // Remove the /publications/ part so it is easier to handle
        if (suffix.startsWith(PUBLICATIONS)) {
            val nextToHandle = suffix.removePrefix(PUBLICATIONS)
            if (nextToHandle.isNotEmpty()) {
                // The open action is set only when something follows "/publications/".
                deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
                // A limit of two keeps every slash after the catalog id in the second part, ready
                // for handlePublicationSuffix.
                val split = nextToHandle.split(SPLIT.toRegex(), 2)
                if (split.isNotEmpty()) {
                    // Catalog id
                    deeplinkMap.put(URI_TARGET_CATALOG, split[0])
                }
                if (split.size > 1) {
                    handlePublicationSuffix(split[1], deeplinkMap)
                }
            }
        }
        // Remove the /dates/ part to make is easier to handle
        else if (suffix.startsWith(DATES)) {
            val nextToHandle = suffix.removePrefix(DATES)
            if (nextToHandle.isNotEmpty()) {
                deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
                val split = nextToHandle.split(SPLIT.toRegex(), 2)
                if (split.isNotEmpty()) {
                    deeplinkMap.put(URI_TARGET_DATE, split[0])
                }
                if (split.size > 1) {
                    handlePublicationSuffix(split[1], deeplinkMap)
                }
            }
        }
        // If the url starts with "/latest", open latest issue of default publication
        else if (suffix.startsWith(LATEST)) {
            // The open action is set even with nothing after "/latest", giving the latest issue
            // for that customer.
            deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
            val nextToHandle = suffix.removePrefix(LATEST).removePrefix(SPLIT)
            if (nextToHandle.isNotEmpty()) {
                handlePublicationSuffix(nextToHandle, deeplinkMap)
            }
        }
    }
    // else if the URL starts with "/titles/"
    else if (path.startsWith(TITLES)) {
        // Start by removing /titles/ so that we keep the <customerId>/<titleId>.
        val titlePrefixRemoved = path.removePrefix(TITLES)
        // Find the customerId and set it for later use
        val customerId = titlePrefixRemoved.substringBefore(SPLIT)

        // Do the same for titleId
        // Cut the customerId and / after
        val tempWithoutCustomerId = titlePrefixRemoved.removePrefix("$customerId/")
        // Get the title
        val titleId = tempWithoutCustomerId.substringBefore(SPLIT)
        // And put them together
        deeplinkMap[URI_TARGET_TITLE] = "$customerId/$titleId"

        // Rest of the URL
        val titleSuffix = titlePrefixRemoved.removePrefix("$customerId/$titleId")

        // Handle possible suffix after customer and title
        if (titleSuffix.startsWith(PUBLICATIONS)) {
            // titleSuffix keeps its leading slash, which lets the same prefix checks as the
            // customer branch apply after "<customer>/<title>".
            val nextToHandle = titleSuffix.removePrefix(PUBLICATIONS)
            if (nextToHandle.isNotEmpty()) {
                deeplinkMap[URI_ACTION] = URI_ACTION_OPEN
                val split = nextToHandle.split(SPLIT.toRegex(), 2)
                if (split.isNotEmpty()) {
                    // Catalog id
                    deeplinkMap.put(URI_TARGET_CATALOG, split[0])
                }
                if (split.size > 1) {
                    handlePublicationSuffix(split[1], deeplinkMap)
                }
            }
        }
        // Remove the /dates/ part to make is easier to handle
        else if (titleSuffix.startsWith(DATES)) {
            val nextToHandle = titleSuffix.removePrefix(DATES)
            if (nextToHandle.isNotEmpty()) {
                deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
                val split = nextToHandle.split(SPLIT.toRegex(), 2)
                if (split.isNotEmpty()) {
                    deeplinkMap.put(URI_TARGET_DATE, split[0])
                }
                if (split.size > 1) {
                    handlePublicationSuffix(split[1], deeplinkMap)
                }
            }
        }
        // If the url starts with "/latest", open lates issue of default publication
        else if (titleSuffix.startsWith(LATEST)) {
            deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
            val nextToHandle = titleSuffix.removePrefix(LATEST).removePrefix(SPLIT)
            if (nextToHandle.isNotEmpty()) {
                handlePublicationSuffix(nextToHandle, deeplinkMap)
            }
        }
        else if (titleSuffix.startsWith(SEARCH)) {
            // The query itself comes from the query parameter copied by parseDataIntoExtra.
            deeplinkMap[URI_ACTION] = URI_ACTION_SEARCH
            // only query param left allowed, stop parsing
        } else if (titleSuffix.startsWith(ARCHIVE)) {
            // Becomes the goto entry of the map passed to the kiosk tab by the show branch of
            // handleDeepLinking.
            deeplinkMap.put(URI_TARGET_GOTO,
                URI_TARGET_ARCHIVE)
            deeplinkMap.put(URI_ACTION, URI_ACTION_SHOW)
        } else {
            // Any other suffix, including none, shows the title; e.g. "/titles/c1/t1" gives title
            // "c1/t1" and argument show.
            deeplinkMap[URI_ACTION] = URI_ACTION_SHOW
        }
    }
    // else if theURL start with /dates/
    else if (path.startsWith(DATES)) {
        // No customer or title is set here, so handleDeepLinking falls back to the first kiosk's
        // titles; "/dates/<d>/pages/2" gives date <d> and page 2.
        val nextToHandle = path.removePrefix(DATES)
        if (nextToHandle.isNotEmpty()) {
            deeplinkMap.put(URI_ACTION, URI_ACTION_OPEN)
            val split = nextToHandle.split(SPLIT.toRegex(), 2)
            if (split.isNotEmpty()) {
                deeplinkMap.put(URI_TARGET_DATE, split[0])
            }
            if (split.size > 1) {
                handlePublicationSuffix(split[1], deeplinkMap)
            }
        }
    }
    // Remove the /control part to make is easier to handle
    else if (path.startsWith(CONTROL)) {
        // The control action is set even when no goto part follows.
        deeplinkMap[URI_ACTION] = URI_ACTION_CONTROL
        val nextToHandle = path.removePrefix(CONTROL)
        if (nextToHandle.startsWith(GOTO)) {
            val destination = nextToHandle.removePrefix(GOTO)
            // A malformed escape such as "%zz" makes decode throw IllegalArgumentException, and
            // then no goto entry is added.
            val targetDestination = try {
                URLDecoder.decode(destination, ENCODE_TYPE)
            } catch (e: IllegalArgumentException) {
                null
            }
            if (targetDestination != null) {
                deeplinkMap[URI_TARGET_GOTO] = targetDestination
            }
        }
    } else if (path.startsWith(SEARCH)) {
        deeplinkMap[URI_ACTION] = URI_ACTION_SEARCH
        // only query param left allowed, stop parsing
    }
    return deeplinkMap
}

/**
 * Returns defaultValue for any text toInt rejects: "7" gives 7, while "", "7a" or a value beyond
 * the Int range give the default.
 */
fun parseIntegerIgnoreException(integer: String, defaultValue: Int): Int {
    try {
        return integer.toInt()
    } catch (nfe: NumberFormatException) {
        return defaultValue
    }
}
