/*
 * Hosts one child fragment inside a FrameLayout whose view id is kept across recreation. The
 * string arguments choose the child: a podcast id gives the podcast overview, and otherwise the
 * audio universe is shown.
 */
package app.deeplink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment

/** The podcasts tab: the podcast universe, or the podcast that a deep link names with "podcast_id". */
class DeeplinkModuleFragment : Fragment() {

    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The field check keeps the id when only the view is rebuilt. The bundle restores it after
        // the fragment itself was recreated, so restored child fragments find their container view
        // again.
        if (containerId == View.NO_ID) containerId = savedInstanceState?.getInt(CONTAINER_ID_KEY, View.NO_ID) ?: View.NO_ID
        if (containerId == View.NO_ID) containerId = View.generateViewId()
        return FrameLayout(inflater.context).apply { id = containerId }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (containerId != View.NO_ID) outState.putInt(CONTAINER_ID_KEY, containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On recreation the child fragment manager restores the previous child by itself, so the
        // replace runs only when there is no saved state.
        if (savedInstanceState == null) {
            val podcastId = arguments?.getString(PodcastOverviewFragment.PODCAST_ID_KEY)
            val content = if (podcastId != null) PodcastOverviewFragment.newInstance(podcastId)
            else AudioUniverseFragment.newInstance(true)
            childFragmentManager.beginTransaction().replace(view.id, content).commit()
        }
    }

    companion object {
        private const val CONTAINER_ID_KEY = "deeplink_module_container_id"

        @JvmStatic
        fun newInstance(deeplinkMap: Map<String, String>): DeeplinkModuleFragment =
            DeeplinkModuleFragment().apply {
                arguments = Bundle().apply { deeplinkMap.forEach { (key, value) -> putString(key, value) } }
            }
    }
}
