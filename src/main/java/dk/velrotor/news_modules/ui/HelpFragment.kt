package dk.velrotor.news_modules.ui

import android.os.Bundle
import com.velrotor.reader.fragments.WebFragment

/** The help tab: the help page ([newInstance]'s url) in a web view whose links stay in the page. */
class HelpFragment : WebFragment() {

    companion object {
        @JvmStatic
        fun newInstance(url: String): HelpFragment = HelpFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putBoolean(EXTRA_HANDLES_LINKS, true)
            }
        }
    }
}
