/*
 * Shows a YouTube playlist as a module row with an optional styled title, a background colour and
 * a "see more" link. bindViewHolder loads the playlist off the main thread using the id from
 * resources. It then switches to the main thread to attach a YoutubeContentAdapter and apply the
 * title, margin, colour and background settings from moduleConfiguration. Taps on videos come back
 * through openVideo. The "see more" tap is stored as a boolean in private shared preferences, and
 * that value is cleared on every bind.
 */
package dk.velrotor.youtube.kiosk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.velrotor.reader.ui.YoutubeContentLoader
import dk.velrotor.youtube.content.YoutubeContentAdapter
import youtube.R

open class YoutubeModule : VLModule<YoutubeViewHolder, YoutubeModuleConfiguration>(), YoutubeContentAdapter.VideoOpener {
    private val tag = YoutubeModule::class.java.simpleName
    private val transformationDisplay = TransformationUnitDisplay()
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()
    /**
     * Read from the ContextHolder singleton when the module is constructed, so that singleton must
     * already be set up.
     */
    val appResources: AppResources = ContextHolder.getInstance().appResources
    /**
     * Assigned only inside bindViewHolder, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    override var viewType = 4

    /**
     * Converts the configured left margin from dp to pixels for use as the title's left margin.
     */
    private fun leftMarginPx(): Int =
        transformationDisplay.dpToPx(moduleConfiguration.leftMargin)

    /**
     * Styles only a title that already has text. Size, font and bottom margin come from the
     * configuration, while the top and right margins keep their current values. If the params are
     * not MarginLayoutParams, the hard cast below throws, and the exception is only logged, so any
     * size or font already set stays.
     */
    private fun imposeCustomTitle(context: Context, title: TextView?) {
        title?.run {
            try {
                if (text?.isNotEmpty() == true) {
                    textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                        LocalFonts().obtain(context, moduleConfiguration.moduleTitleFont, this)
                    }
                    val topMargin = layoutParams as? ViewGroup.MarginLayoutParams?
                    val marginAboveTitle = topMargin?.topMargin ?: 0
                    val marginBelowTitlePx =
                        transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)

                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        leftMarginPx(),
                        marginAboveTitle,
                        (layoutParams as? ViewGroup.MarginLayoutParams?)?.rightMargin ?: 0,
                        marginBelowTitlePx
                    )
                    layoutParams = params
                }
            } catch (e: Exception) {
                Logging.debug(this@YoutubeModule, "Parsing custom title error youtube module")
            }
        }
    }

    /**
     * If parseColor cannot read the configured string, the exception is logged and the title keeps
     * its current colour.
     */
    private fun imposeCustomTitleColor(title: TextView?) {
        title?.run {
            try {
                setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this@YoutubeModule, "Parsing error custom title color module called $tag")
            }
        }
    }

    /**
     * Replaces only the container's top margin with marginAboveTitle converted to pixels, and
     * keeps its existing left, right and bottom margins.
     */
    private fun imposeCustomTopMargin(view: View) {
        try {
            val marginAboveTitlePx =
                transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val rootView = view.layoutParams as ViewGroup.MarginLayoutParams
            rootView.setMargins(
                rootView.let { (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin }
                    ?: 0,
                marginAboveTitlePx,
                rootView.let { (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin }
                    ?: 0,
                rootView.let { (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin }
                    ?: 0
            )
            view.layoutParams = rootView

        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error youtube module")
        }
    }

    /**
     * Makes the title visible and sets its text only when moduleTitle is non-null and non-empty.
     * Otherwise its visibility stays as earlier calls or the layout left it. A colour string that
     * parseColor rejects throws IllegalArgumentException, which is logged.
     */
    private fun bindTitleAndBackground(holder: YoutubeViewHolder) {
        val title = moduleConfiguration.moduleTitle
        title?.let {
            if (it.isNotEmpty()) {
                holder.tvTitleList.apply {
                    visibility = View.VISIBLE
                    text = moduleConfiguration.moduleTitle
                }
            }
        }
        moduleConfiguration.moduleBackgroundColor?.let {
            if (it.isNotEmpty()) {
                try {
                    holder.moduleContainer.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "parsing color error ArticleTeaserModule module")
                }
            }
        }
    }

    /**
     * Marks the module as needing swipe-to-refresh and reports it ready right away; the playlist
     * is fetched later, in bindViewHolder.
     */
    override suspend fun initialize() {
        needsSwipeToRefresh(true)
        contentReady()
    }

    /**
     * uri is the video id placed into both links. The app-scheme intent is tried first.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from the ContextHolder context, which need not
     * be an Activity.
     */
    override fun openVideo(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$uri"))
        val intent2 =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$uri"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Without the YouTube app the video opens through the web link
        try {
            ContextHolder.getInstance().context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            ContextHolder.getInstance().context.startActivity(intent2)
        }
    }

    /**
     * Nothing is set up or released when the holder is attached or detached.
     */
    override fun onAttach(holder: YoutubeViewHolder) {
    }

    override fun onDeAttach(holder: YoutubeViewHolder) {
    }

    /**
     * Each bind launches a new coroutine in the fragment's lifecycle scope, so the load is
     * cancelled along with that scope. With an empty playlist id the main-thread block is skipped,
     * and the holder keeps whatever adapter and views it showed before.
     */
    override fun bindViewHolder(holder: YoutubeViewHolder, position: Int) {
        fragmentLifecycleScope.launch(Dispatchers.Default) {
            val videoCode = appResources.getString(R.string.youtube_playlist_id)
            val contentItems =
                YoutubeContentLoader().loadPlaylist(videoCode)

            if (videoCode.isNotEmpty()) {
                // Views may only be changed on the main thread, hence the switch before touching
                // the holder.
                withContext(Dispatchers.Main) {
                    holder.recyclerView.adapter =
                        YoutubeContentAdapter(
                            fragmentLifecycleOwner.lifecycle,
                            contentItems, true, this@YoutubeModule
                        )
                    holder.seeMoreView.visibility = View.VISIBLE
                    // The title steps run in this order: check, then size, font and margins, then
                    // the container's top margin, then colour, and last the text, visibility and
                    // background.
                    checkModuleTitle.check(
                        moduleConfiguration.moduleTitle,
                        holder.tvTitleList
                    )
                    imposeCustomTitle(holder.view.context, holder.tvTitleList)
                    imposeCustomTopMargin(holder.moduleContainer)
                    imposeCustomTitleColor(holder.tvTitleList)
                    bindTitleAndBackground(holder)
                    prefs = holder.seeMoreView.context.getSharedPreferences(
                        "dk.velrotor.youtubeModule",
                        Context.MODE_PRIVATE
                    )
                    // The flag is reset on every bind and set again when "see more" is tapped
                    prefs.edit().putBoolean("youtubeMoreVideos", false).apply()

                    // The listener is replaced on every bind. A tap sends a tracking event with
                    // the module title and sets the flag to true.
                    holder.seeMoreView.setOnClickListener {
                        trackingModuleAction(moduleConfiguration.moduleTitle)
                        prefs
                            .edit()
                            .putBoolean("youtubeMoreVideos", true)
                            .apply()
                    }
                }
            }
        }
    }

    /**
     * Inflates module_youtube without attaching it to parent, because the RecyclerView adds the
     * row itself.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): YoutubeViewHolder {
        return YoutubeViewHolder(
            layoutInflater.inflate(
                R.layout.module_youtube,
                parent,
                false
            )
        )
    }
}
