/*
 * Shows a list of consent links as tappable rows and passes each tapped row's URL to the optional
 * Interaction. onCreateViewHolder gives every holder the same Interaction. onBindViewHolder sets
 * the row text to an HTML link built from the item and then calls bind to attach a click listener.
 * setItems replaces the whole list at once, and there is no diffing.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.R

class ConsentLinksAdapter(context: Context,
                          private val interaction: Interaction? = null)
    : RecyclerView.Adapter<ConsentLinksAdapter.ConsentLinkViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Starts empty, so getItemCount returns 0 and no rows are shown until setItems is called.
     */
    private var consentLinksList = emptyList<ConsentLinkItem>()

    override fun getItemCount(): Int {
        return consentLinksList.size
    }

    fun setItems(newListOfItems: List<ConsentLinkItem>) {
        consentLinksList = newListOfItems
        // Every visible row is rebound, because the adapter cannot tell which positions changed.
        notifyDataSetChanged()
    }

    // Holds the view of a single consent link
    class ConsentLinkViewHolder(itemview: View, private val interaction: Interaction?) : RecyclerView.ViewHolder(itemview) {
        val consentLinkTextView: TextView = itemView.findViewById(R.id.consent_link_text_view)

        fun bind(item: ConsentLinkItem) {
            // The listener is set again on each bind because holders are recycled; otherwise a
            // reused row would report the URL of the item it showed before.
            consentLinkTextView.setOnClickListener {
                val url = item.consentLinkUrl
                interaction?.onLinkClicked(url)
            }
        }

    }

    override fun onBindViewHolder(holder: ConsentLinkViewHolder, position: Int) {
        val item = consentLinksList[position]

        // An item named "Privacy" with URL u gives <a href="u">Privacy</a>, so the row shows
        // "Privacy" styled as a link.
        val textWithHasLink = "<a href=\"${item.consentLinkUrl}\">${item.consentLinkName}</a>"
        // API 24 and above use the overload that takes flags, and older versions fall back to the
        // single-argument form.
        holder.consentLinkTextView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(textWithHasLink, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(textWithHasLink)
        holder.bind(item)
    }

    interface Interaction {

        fun onLinkClicked(url: String)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentLinkViewHolder {
        val view: View = inflater.inflate(R.layout.consent_link_item, parent, false)
        return ConsentLinkViewHolder(view, interaction)
    }

}
