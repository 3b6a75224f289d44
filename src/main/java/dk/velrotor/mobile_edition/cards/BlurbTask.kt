package dk.velrotor.mobile_edition.cards

import android.os.AsyncTask
import android.text.Html
import android.text.Spanned
import android.widget.TextView

/** Parses a teaser's HTML blurb off the main thread and shows it in [view]. */
@Suppress("DEPRECATION")
class BlurbTask(private val blurb: String, private val view: TextView) : AsyncTask<Void, Void, Spanned>() {
    override fun doInBackground(vararg params: Void?): Spanned = Html.fromHtml(blurb, Html.FROM_HTML_MODE_LEGACY)

    override fun onPostExecute(result: Spanned) {
        view.text = result
    }
}
