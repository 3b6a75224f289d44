/*
 * Lets a user share an article by email or to social media. shareArticle must be called first,
 * because it fills the lateinit activity, article and progress bar fields that every other method
 * reads. It then either shows a no-network toast or opens a dialog of share options. Picking an
 * option starts a background coroutine. That coroutine builds an email intent whose body is
 * fetched from a sharing API, or a text intent whose link carries a token fetched from a second
 * endpoint. A failed download hides the progress bar and shows a toast through errorShareAction,
 * and a built intent is started on the main thread.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ShareAction {

    internal lateinit var activity: Activity
    private lateinit var article: Article
    internal lateinit var mProgressBar: ProgressBar
    /**
     * Holds the dialog labels. prepareForShare maps the clicked index back to a label and compares
     * it with the same resource strings, so the text added in showDialogShareDialog decides which
     * branch runs.
     */
    private val itemPossibilityToShare = ArrayList<CharSequence>()
    private val TAG = ShareAction::class.java.simpleName

    /**
     * Fills the subject template's APP_NAME, TITLE, PUBLICATION_TITLE and PUBLICATION_DATE
     * placeholders. Any exception is logged and leaves the subject as an empty string, so sharing
     * still goes ahead.
     */
    private fun buildTitle(): String {
        var buildTitle = ""
        try {
            val catalog = article.catalog
            val catalogName = catalog?.nameOfCatalog ?: ""
            // Without a catalog, both the publication name and the date become empty strings.
            // Otherwise catalog.published is passed to DateHelper together with the
            // email_date_format pattern.
            val stringDate = if (catalog != null)
                DateHelper.convertYYYYMMDD2Format(
                    catalog.published,
                    Application.getVR().getString(R.string.email_date_format)
                )
            else
                ""
            val rawSentence = Replace.`in`(R.string.email_sharing_subject)
            buildTitle =
                URLHelper.enrichUrl(rawSentence).replaceOptional(
                    "APP_NAME",
                    ContextHolder.getInstance().appResources.getText(R.string.app_name)
                )
                    .replaceOptional("TITLE", article.title)
                    .replaceOptional("PUBLICATION_TITLE", catalogName)
                    .replaceOptional("PUBLICATION_DATE", stringDate)
                    .format().toString()
        } catch (e: Exception) {
            Logging.debug(TAG, "Error building the title of the shared element")
        }
        return buildTitle
    }

    /**
     * The message/rfc822 type narrows the chooser to email apps, and the empty recipient array
     * leaves the addresses to the user. buildTitle runs here, on the background coroutine.
     */
    private fun createIntentForEmailClient(bodyMessage: String): Intent {
        val i = Intent()
        val emailsReceiver = ArrayList<CharSequence>()
        i.type = "message/rfc822"
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_EMAIL, emailsReceiver.toTypedArray())
        i.putExtra(Intent.EXTRA_TEXT, bodyMessage)
        i.putExtra(Intent.EXTRA_SUBJECT, buildTitle())
        i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Wrapping the intent in a chooser with a null title makes the user pick an app every
        // time.
        return Intent.createChooser(i, null)
    }

    private fun createIntentForSocialMediaClient(bodyMessage: String): Intent {
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_TEXT, bodyMessage)
        i.type = "text/plain"
        i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        return Intent.createChooser(i, null)
    }

    /**
     * Switches to the main thread because it touches a view and shows a toast, so the background
     * sharing code can call it directly.
     */
    internal suspend fun errorShareAction(@StringRes messageError: Int) {
        withContext(Dispatchers.Main) {
            mProgressBar.visibility = View.INVISIBLE
            Toast.makeText(
                activity.baseContext,
                ContextHolder.getInstance().appResources.getString(messageError),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Runs on Dispatchers.Default because both share methods make blocking HTTP calls. If the
     * label matches neither branch, content stays null and only the progress bar is hidden.
     */
    private fun prepareForShare(position: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            var content: Intent? = null
            when (itemPossibilityToShare[position]) {
                ContextHolder.getInstance()
                    .appResources.getString(R.string.email) ->
                    content = shareEmail()
                ContextHolder.getInstance()
                    .appResources.getString(R.string.share_social_media) ->
                    content = shareSocialMedia()
            }
            // Returns to the main thread to hide the progress bar and start the chooser, if an
            // intent was built.
            withContext(Dispatchers.Main) {
                mProgressBar.visibility = View.INVISIBLE
                content?.let { activity.startActivity(it) }
            }
        }
    }

    /**
     * Builds the sharing URL from a template, downloads it and uses the JSON "content" field as
     * the email body. A missing catalog makes the !! throw, and the outer Throwable catch turns
     * that into an error toast and a null result.
     */
    private suspend fun shareEmail(): Intent? {
        var content: String? = null
        try {
            content = URLHelper.enrichUrl(
                Replace.`in`(
                    ContextHolder.getInstance().appResources.getString(
                        R.string.url_sharing_api_1_6_0
                    )
                )
            )
                .replaceOptional(
                    "LANGUAGE", ContextHolder.getInstance().appResources.getString(
                        R.string.languages
                    )
                )
                .replaceOptional("ARTICLE_REF", article.getRefID())
                .replaceOptional("CUSTOMER", article.getCustomer())
                .replaceOptional("CATALOG", article.catalog!!.catalog).format()
                .toString()

            var response: Response? = null

            try {
                response = URLHelper.getHttpResponse(content)
                // A null body yields a null content, which ends in the error branch below. A
                // JSONException here is not an IOException, so it goes to the outer catch instead.
                content = if (response.body != null)
                    JSONObject(response.body?.string()).getString("content")
                else
                    null
            } catch (e: IOException) {
                // Logs the request URL, because content still holds the URL at this point.
                Logging.debug(
                    TAG,
                    ContextHolder.getInstance().appResources.getString(
                        R.string.log_error_fetching_sharing_external_url, content
                    )
                )
                content = null
            } finally {
                // Runs on both success and failure, so the response is closed even when parsing
                // throws.
                Utils.closeResponse(response)
            }
        } catch (Th: Throwable) {
            errorShareAction(R.string.log_error_downloading_content)
            Logging.debug(TAG, "Error request")
            return null
        }

        // Reached with a non-null content only after a successful parse, because both the
        // IOException path and the null-body path set content to null.
        return if (content != null) {
            createIntentForEmailClient(content)
        } else {
            errorShareAction(R.string.log_error_downloading_content)
            Logging.debug(TAG, "The server did not deliver the right information")
            null
        }
    }

    /**
     * First requests a token, taking the whole response body text as the token with no parsing.
     * The token is then placed with the customer, catalog, article reference and external id into
     * a second template, and the result becomes the shared text.
     */
    private suspend fun shareSocialMedia(): Intent? {
        var token: String? = null
        try {
            var content: String? = URLHelper.enrichUrl(
                Replace.`in`(
                    ContextHolder.getInstance().appResources.getString(
                        R.string.url_social_sharing_generate_token
                    )
                )
            )
                .replaceOptional("CUSTOMER", article.getCustomer()).replaceOptional(
                    "ARTICLE_REF",
                    article.refID
                ).format().toString()

            var response: Response? = null
            try {
                // content is never null here, since the chain above always returns a string. A
                // null body makes the !! throw, and the catch below handles it like any other
                // failure.
                response = URLHelper.getHttpResponse(content!!)
                content = response.body!!.string()
            } catch (e: Exception) {
                Logging.debug(
                    TAG,
                    ContextHolder.getInstance().appResources.getString(
                        R.string.log_error_fetching_sharing_token, content
                    )
                )
                // Clearing content makes token null, so the error toast below is shown.
                content = null
            } finally {
                Utils.closeResponse(response)
            }
            token = content
        } catch (Th: Throwable) {
            // A failed token request is reported below like a missing token
        }

        return if (token != null) {
            createIntentForSocialMediaClient(
                URLHelper.enrichUrl(
                    Replace.`in`(
                        ContextHolder.getInstance().appResources.getString(
                            R.string.social_media_sharing_api_1_6_0
                        )
                    )
                )
                    .replaceOptional("CUSTOMER", article.getCustomer())
                    .replaceOptional("CATALOG", article.getCatalogNumber())
                    .replaceOptional("ARTICLE_REF", article.getRefID())
                    .replaceOptional("EXTERNAL_ID", article.externalId)
                    .replaceOptional("TOKEN", token).format().toString()
            )
        } else {
            errorShareAction(R.string.log_error_downloading_content)
            Logging.debug(
                TAG,
                "The server did not deliver the right information"
            )
            null
        }
    }

    /**
     * Each call adds the two labels in a fixed order, email first and then social media, and that
     * order sets the index passed to prepareForShare.
     */
    private fun showDialogShareDialog() {

        itemPossibilityToShare.add(ContextHolder.getInstance().appResources.getString(R.string.email))
        itemPossibilityToShare.add(
            ContextHolder.getInstance().appResources.getString(
                R.string.share_social_media
            )
        )

        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        // which is the index of the tapped label. The progress bar is shown while the background
        // download runs.
        builder.setItems(itemPossibilityToShare.toTypedArray()) { _, which ->
            mProgressBar.visibility = View.VISIBLE
            prepareForShare(which)
        }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.cancel() }
            .setCancelable(true)
            .create().show()
        // Hides the bar that shareArticle made visible, now that the dialog is on screen waiting
        // for a choice.
        mProgressBar.visibility = View.INVISIBLE
    }

    fun shareArticle(
        activityRequested: Activity,
        articleRequested: Article,
        mProgressBarRequested: ProgressBar
    ) {
        activity = activityRequested
        article = articleRequested
        mProgressBar = mProgressBarRequested

        // With no network, the coroutine only shows the no_network toast, and no dialog is
        // created.
        if (NetworksUtility.noNetworkAvailable()) {
            CoroutineScope(Dispatchers.Default).launch {
                errorShareAction(R.string.no_network)
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showDialogShareDialog()
            }
            // Dispatchers.Main posts the launch for later, so this line runs before the dialog
            // coroutine, and showDialogShareDialog hides the bar again.
            mProgressBar.visibility = View.VISIBLE
        }
    }
}
