/*
 * Shows one catalog's narrated articles as a grid inside a kiosk page and lets the user play them.
 * The arguments set by newInstance are read in onCreateView, which asks the view model to load
 * teasers and builds the adapter; onViewCreated then attaches that adapter and observes the view
 * model's list to fill it. A separate player-state stream updates the play and buffering state of
 * the rows currently on screen. Row and play-all clicks go back to the view model, and scroll
 * offsets are reported to the host activity along with this page's position.
 */
package com.velrotor.reader.audio.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioPlayerHelper.AudioPlayerState
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.extensions.applyGridLayoutManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.kioskcontent.KioskFragment
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class KioskNarratedArticleFragment : BaseFragment(),
    NotifyKioskContent,
    KioskFragment,
    NarratedArticlesItemCallback {

    companion object {
        private const val KIOSK_AUDIO_CUSTOMER_ARGUMENT = "customer.kiosk.audio.fragment"
        private const val KIOSK_AUDIO_CATALOG_ARGUMENT = "catalog.kiosk.audio.fragment"
        private const val KIOSK_AUDIO_POSITION_ARGUMENT = "position.kiosk.audio.fragment"

        /**
         * Customer and catalog id are both required for onCreateView to start loading; position
         * only tags the scroll callbacks sent to the host.
         */
        fun newInstance(customer: String, catalogId: Int, position: Int): KioskNarratedArticleFragment {
            val fragment = KioskNarratedArticleFragment()
            fragment.arguments = bundleOf(
                KIOSK_AUDIO_CUSTOMER_ARGUMENT to customer,
                KIOSK_AUDIO_CATALOG_ARGUMENT to catalogId,
                KIOSK_AUDIO_POSITION_ARGUMENT to position
            )
            return fragment
        }
    }

    override fun notifyContentChanged() {}

    override fun getTitle(): String = ""

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    /**
     * Set from the host context in onAttach and cleared in onDetach, so scroll events after detach
     * are dropped.
     */
    private var listener: KioskFragment.OnScrolledListener? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Looked up in the current view on each read, so a recreated view is found and there is none
     * before the view exists.
     */
    private val recyclerView: RecyclerView?
        get() = view?.findViewById<View>(R.id.audio_grid_view) as? RecyclerView

    private var adapter: NarratedArticlesGridAdapter? = null

    private val viewModelLazy = lazy { getViewModel(KioskNarratedArticleViewModel::class.java) }
    private val viewModel: KioskNarratedArticleViewModel by viewModelLazy

    /**
     * Stays -1 when the position argument is missing or the load arguments are incomplete.
     */
    private var position : Int = -1

    override fun onScrollToTop() {
        scrollToTop()
    }

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).inject(this)
    }

    /**
     * The host context must implement OnScrolledListener; otherwise attaching fails with a
     * ClassCastException that names the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as KioskFragment.OnScrolledListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnScrolledListener")
        }
    }

    /**
     * Does nothing before the view exists or while the fragment is not added; otherwise it jumps
     * to the first item and repeats the jump 100 ms later on the view's message queue.
     */
    private fun scrollToTop() {
        recyclerView?.let { recyclerView ->
            if (isAdded) {
                recyclerView.scrollToPosition(0)
                recyclerView.postDelayed({
                    recyclerView.scrollToPosition(0)
                }, 100)
            }
        }
    }

    /**
     * Runs again each time the view is recreated, so teasers are reloaded and a new, empty adapter
     * replaces the old one until the view model's list is delivered again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        arguments?.let {
            // Both keys must be present, so the -1 and empty-string defaults below only apply when
            // a stored value has the wrong type.
            if (it.containsKey(KIOSK_AUDIO_CUSTOMER_ARGUMENT) && it.containsKey(KIOSK_AUDIO_CATALOG_ARGUMENT)) {
                val customer = it.getString(KIOSK_AUDIO_CUSTOMER_ARGUMENT, "")
                val catalogId = it.getInt(KIOSK_AUDIO_CATALOG_ARGUMENT, -1)
                position = it.getInt(KIOSK_AUDIO_POSITION_ARGUMENT, -1)
                viewModel.loadTeasers(customer, catalogId)
            } else {
                Logging.debug(this, "Arguments in KioskNarratedArticleFragment doesn't contain data")
            }

        }
        adapter = NarratedArticlesGridAdapter(Glide.with(this))
        // Stable ids are required for findViewHolderForItemId in the player-state handler; without
        // them that lookup finds no holder, so rows are never updated.
        adapter?.setHasStableIds(true)
        return inflater.inflate(R.layout.kiosk_narrated_article_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        attachScrollListener()
    }

    override fun onStop() {
        super.onStop()
        // Paired with attachScrollListener in onStart, so each start adds exactly one new listener
        // and each stop removes it.
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView?.adapter = adapter
        // Two columns on tablets and one otherwise, for example a phone shows a single column of
        // articles.
        recyclerView?.applyGridLayoutManager(if (appResources.isTablet()) 2 else 1)

        // Bound to the view's lifecycle, so the observer goes away with the view; each emission
        // wraps every article in a new item and replaces the adapter's whole list.
        viewModel.narratedArticles.observe(viewLifecycleOwner, object : Observer<List<NarratedArticle>> {
            override fun onChanged(narratedArticles: List<NarratedArticle>) {
                val adapterItems = ArrayList<NarratedArticleItem>(narratedArticles.size)
                for (narratedArticle in narratedArticles) {
                    adapterItems.add(NarratedArticleItem(narratedArticle, appResources, this@KioskNarratedArticleFragment))
                }
                adapter?.items = adapterItems
            }
        })

        // Switches to the main thread before touching views; only rows with a bound view holder
        // are updated, and off-screen rows are skipped.
        audioPlayerHelper.observePlayerState()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<AudioPlayerState> {
                override fun accept(audioPlayerState: AudioPlayerState) {
                    // Idle and Pause clear the play state on every visible row.
                    if (audioPlayerState == AudioPlayerState.Idle) {
                        adapter?.items?.forEach { item ->
                            val id = item.narratedArticle.hashCode().toLong()
                            val rvNarratedArticle = recyclerView?.findViewHolderForItemId(id)
                            if (rvNarratedArticle is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                                item.updatePlayState(rvNarratedArticle, false)
                            }
                        }
                    } else if (audioPlayerState is AudioPlayerState.Buffering) {
                        adapter?.items?.forEach { item ->
                            val id = item.narratedArticle.hashCode().toLong()
                            val rvNarratedArticle = recyclerView?.findViewHolderForItemId(id)
                            if (rvNarratedArticle is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                                // Only the row whose mediaId matches the player's media shows
                                // buffering; for every other visible row the flag is false.
                                val isFromThisBulletin = audioPlayerState.mediaId == item.narratedArticle.mediaId
                                item.setBuffering(rvNarratedArticle, isFromThisBulletin)
                            }
                        }
                    } else if (audioPlayerState is AudioPlayerState.Playing) {
                        adapter?.items?.forEach { item ->
                            val id = item.narratedArticle.hashCode().toLong()
                            val rvNarratedArticle = recyclerView?.findViewHolderForItemId(id)
                            if (rvNarratedArticle is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                                // Marks the matching row as playing and every other visible row as
                                // not playing, so switching tracks moves the indicator.
                                val isFromThisBulletin = audioPlayerState.mediaId == item.narratedArticle.mediaId
                                item.updatePlayState(rvNarratedArticle, isFromThisBulletin)
                            }
                        }
                    } else if (audioPlayerState is AudioPlayerState.Pause) {
                        adapter?.items?.forEach { item ->
                            val id = item.narratedArticle.hashCode().toLong()
                            val rvNarratedArticle = recyclerView?.findViewHolderForItemId(id)
                            if (rvNarratedArticle is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                                item.updatePlayState(rvNarratedArticle, false)
                            }
                        }
                    }
                }
            })
    }

    private fun attachScrollListener() {
        // A fresh listener object is built on each start, and the field keeps it so onStop can
        // remove the same instance.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Nothing is reported while the list has no child views; otherwise the host gets
                // this page's position, the total vertical scroll offset and the latest vertical
                // delta.
                recyclerView.getChildAt(0)?.run {
                    val offset = recyclerView.computeVerticalScrollOffset()
                    listener?.onScrolled(position, offset, dy)
                }
            }
        }
        // Runs from onStart, after onViewCreated, so the view and its list normally exist; the
        // field was set just above, so the non-null assertion holds.
        recyclerView?.addOnScrollListener(scrollListener!!)
    }

    override fun onPlayAllClicked() {
        // Nothing happens when the adapter has not been created; otherwise every loaded article is
        // queued in adapter order.
        val narratedArticles = adapter?.items?.map { it.narratedArticle }
        if (narratedArticles != null) {
            viewModel.playAll(narratedArticles)
        }
    }

    override fun onArticleSelected(narratedArticle: NarratedArticle) {
        viewModel.playPauseArticle(narratedArticle)
    }
}
