/*
 * Shows a YouTube playlist as a scrollable list of videos and opens a tapped video outside the
 * app. onCreateView inflates the layout and starts a coroutine tied to the view lifecycle. That
 * coroutine loads the playlist on the IO dispatcher, then on the main thread swaps in a grid
 * layout and attaches an adapter. The adapter calls back into openVideo through the VideoOpener
 * interface.
 */
package dk.velrotor.youtube.tabbar

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.ui.YoutubeContentLoader
import dk.velrotor.youtube.content.YoutubeContentAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import youtube.R

class YoutubeFragment : Fragment(), YoutubeContentAdapter.VideoOpener {
    /**
     * Read from the ContextHolder singleton when the fragment is constructed, so ContextHolder
     * must be set up before any instance is created.
     */
    private val appResources = ContextHolder.getInstance().appResources
    private var recyclerView: RecyclerView? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var progressBar: ProgressBar? = null
    /**
     * INVISIBLE hides the bar but keeps its layout space, unlike GONE; a null bar is silently
     * ignored.
     */
    private fun updateProgressVisibility(visible: Boolean) {
        progressBar?.setVisibility(
            if (visible) View.VISIBLE else View.INVISIBLE
        )
    }

    /**
     * The video id is appended to both URIs, so the YouTube app's scheme is tried first and the
     * browser URL is the fallback.
     */
    override fun openVideo(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$uri"))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=$uri")
        )
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Reached only when no activity handles the vnd.youtube scheme.
            startActivity(webIntent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_youtube, container, false)

        recyclerView =
            view?.findViewById<RecyclerView>(R.id.youtube_recycler_view)?.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(view.context)
            }

        val playlistId = appResources.getString(R.string.youtube_playlist_id)
        val mYouTubeContentLoader = YoutubeContentLoader()

        // Load the playlist off the main thread, then populate the list on the main thread
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Runs on an IO worker; the result is captured here so that all view work below
            // happens on Main.
            val youTubeItems = mYouTubeContentLoader.loadPlaylist(playlistId)
            withContext(Dispatchers.Main) {
                // The span count is 2 on a big screen or in landscape and 1 otherwise, so a
                // landscape phone gets two columns and a portrait phone one.
                gridLayoutManager = GridLayoutManager(activity, if (Screen.isBigScreen() || Screen.isInLandscape()) 2 else 1 )
                recyclerView?.layoutManager = gridLayoutManager
                progressBar = view?.findViewById(R.id.youtube_progress_bar)
                updateProgressVisibility(true)
                // With an empty result no adapter is set, so the list stays blank.
                if (youTubeItems.isNotEmpty()) {
                    // Passing this fragment as the opener routes item taps back to openVideo.
                    recyclerView?.adapter = YoutubeContentAdapter(viewLifecycleOwner.lifecycle, youTubeItems, false, this@YoutubeFragment)
                }
                updateProgressVisibility(false)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen is counted again.
        TrackingUtilities.trackScreenOpening("Videos")
    }

}
