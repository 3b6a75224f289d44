/*
 * Hosts the video list inside a tab with a titled toolbar. newInstance creates the fragment, opens
 * its private preferences and resets the "youtubeMoreVideos" flag to false. onCreateView then
 * embeds a fresh YoutubeFragment in the frame container.
 */
package dk.velrotor.youtube.tabbar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.base.ContextHolder
import youtube.R

class YoutubeTabFragment : BaseTabFragment() {

    private val appResources = ContextHolder.getInstance().appResources
    /**
     * Set only in newInstance; reading it on an instance built another way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    companion object {
        fun newInstance(deeplinkMap: Map<String, String>): YoutubeTabFragment {
            val fragment = YoutubeTabFragment()
            fragment.prefs = ContextHolder.getInstance().context.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
            // apply writes asynchronously, so the stored flag may not be on disk yet when the
            // fragment is returned.
            fragment.prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_youtube_tab, container, false)
        val toolbar = rootView.findViewById<Toolbar>(R.id.youtube_toolbar_menu)
        toolbar.title = appResources.getString(R.string.youtube_tab_title)
        val layout = rootView.findViewById<FrameLayout>(R.id.youtube_fragment)
        // replace leaves only one child in the container, and each new view gets its own
        // YoutubeFragment.
        childFragmentManager
            .beginTransaction()
            .replace(layout.id, YoutubeFragment())
            .commit()
        return rootView
    }
}
