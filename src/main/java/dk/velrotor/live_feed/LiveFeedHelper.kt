/*
 * Decides how a tapped live feed item opens: in the in-app detail screen, in an in-app web page,
 * or in an external app through a view intent. validateLiveFeedItem runs the login check first and
 * then calls openLiveFeedItem with shouldValidate set to true; openLiveFeedItem can also be called
 * directly. Each route starts its activity from the ContextHolder context with a new-task flag.
 * When a pager is already open, the listener gets the position, and the detail screen is skipped
 * except as a fallback when no app can handle the link.
 */
package dk.velrotor.live_feed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import java.io.Serializable

class LiveFeedHelper(
    private val listener: InteractionListener?,
    private val authenticateManager: AuthenticateManager
) {

    interface InteractionListener {
        fun onItemOpened(position: Int)
    }

    /**
     * Read once when the helper is built; two booleans from it choose the route in
     * openLiveFeedItem.
     */
    private val appResources = ContextHolder.getInstance().appResources

    /**
     * Passes the item's guid, its position and the whole list, so the detail screen can page
     * through the items.
     */
    private fun startDetailActivity(rss: FullRSS, position: Int, shouldValidate: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>){

        val detailIntent = Intent(ContextHolder.getInstance().context, LiveFeedDetailActivity::class.java)
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        detailIntent.putExtra("tracking_source", trackingSource)
        detailIntent.putExtra("extra_rss_guid", rss.getGuid())
        // The cast throws at runtime if the list's concrete class is not Serializable.
        detailIntent.putExtra("extra_rss_list", liveFeedItems as Serializable)
        detailIntent.putExtra("position_livefeed_clicked", position)
        detailIntent.putExtra("livefeed_should_validate", shouldValidate)
        ContextHolder.getInstance().context.startActivity(detailIntent)


    }


    /**
     * Any exception from the check or from opening is logged and swallowed, so the item is simply
     * not opened and the caller sees no failure.
     */
    suspend fun validateLiveFeedItem(
        item: FullRSS,
        position: Int,
        openItemsExternally: Boolean,
        trackingSource: String,
        liveFeedItems: List<FullRSS>,
        pagerOpen: Boolean = false
    ) {
        try {
            val source = ValidationSource.LiveNews.source
            authenticateManager.validateOrOpenLoginScreen(source)
            openLiveFeedItem(item, position, openItemsExternally, true, trackingSource, liveFeedItems, pagerOpen)
        } catch (ex: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", ex)
        }
    }

    fun openLiveFeedItem(
        item: FullRSS,
        position: Int,
        openItemsExternally: Boolean,
        shouldValidate: Boolean,
        trackingSource: String,
        liveFeedItems: List<FullRSS>,
        pagerOpen: Boolean = false
    ) {
        // The web route is taken when the resource forces it or the caller asks for external
        // opening; with both false, the item goes straight to the detail screen.
        if (appResources.getBoolean(BoolRes.open_live_feed_as_web) || openItemsExternally) {
            if (URLHelper.isValidHttpUrl(item.url)) {
                try {
                    TrackingUtilities.trackRSS(item)

                    // The open_live_feed_in_app resource keeps the page inside the app even when
                    // external opening was asked for. The system picks an outside viewer only when
                    // that resource is false and openItemsExternally is true.
                    if (appResources.getBoolean(BoolRes.open_live_feed_in_app) || !openItemsExternally) {
                        val webIntent = Intent(ContextHolder.getInstance().context, LiveFeedInternalWebActivity::class.java)
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        webIntent.putExtra("live_feed_url_key", item.url)
                        ContextHolder.getInstance().context.startActivity(webIntent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse(item.url)
                        ContextHolder.getInstance().context.startActivity(intent)
                    }
                } catch (e: ActivityNotFoundException) {
                    startDetailActivity(item, position, shouldValidate, trackingSource, liveFeedItems)

                }

                // Runs after both the web open and the fallback, because the catch block does not
                // return.
                item.hasBeenRead()
            } else {
                // An invalid URL also falls back to the detail screen, unless a pager already
                // shows the items.
                if (!pagerOpen) {
                    startDetailActivity(item, position, shouldValidate, trackingSource, liveFeedItems)
                }

            }
        } else {
            if (!pagerOpen) {
                startDetailActivity(item, position, shouldValidate, trackingSource, liveFeedItems)
            }

        }

        // Also runs after a web open, so the pager moves to this position whichever route was
        // taken.
        if (pagerOpen) {
            listener?.onItemOpened(position)
        }
    }
}
