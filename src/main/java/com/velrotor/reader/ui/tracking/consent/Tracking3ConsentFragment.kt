/*
 * Builds the consent page from the app configuration and the shared Consent3SharedViewModel. The
 * view model supplies the texts, any group choices kept from earlier, and one click listener for
 * all buttons. onViewCreated reads the settings, builds the group list and fills two
 * RecyclerViews. It then wires the three answer buttons and the info button to that listener,
 * which is built from the same groups list the switch adapter holds.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.utils.AppConfig
import org.json.JSONArray

/**
 * The first page of the consent dialog: the consent text, a switch per consent group of the
 * configuration (settings.consent_groups), its links (settings.consent_links) and the buttons
 * "only necessary", "allow selected" and "allow all".
 */
open class Tracking3ConsentFragment : Fragment() {

    /**
     * Resolved on first use through the hosting activity, which must be a BaseKtActivity; reading
     * it before the fragment is attached throws from requireActivity.
     */
    private val sharedViewModel: Consent3SharedViewModel by lazy {
        (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java)
    }

    /**
     * Inflated without attaching to the container; all view lookups wait for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.consent_manager_tracking_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val settings = AppConfig.getConfig().settings
        // Back from the info page, the switches keep what the user set.
        val groups = sharedViewModel.consentGroups?.takeIf { it.isNotEmpty() } ?: consentGroups(settings.optJSONArray("consent_groups"))
        view.findViewById<TextView>(R.id.consent_title_text).text = sharedViewModel.consentTitle
        view.findViewById<TextView>(R.id.consent_body_text).text = sharedViewModel.consentBody

        // groups is the view model's kept list when it has one that is not empty, otherwise a
        // fresh list from the configuration, so an empty kept list counts as none.
        val groupsAdapter = ConsentGroupsAdapter(requireContext())
        groupsAdapter.items = groups
        view.findViewById<RecyclerView>(R.id.consent_groups_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = groupsAdapter
        }
        // Each link tap opens its URL with ACTION_VIEW in whatever app handles it.
        val linksAdapter = ConsentLinksAdapter(requireContext(), object : ConsentLinksAdapter.Interaction {
            override fun onLinkClicked(url: String) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        })
        // A settings object without consent_links gives an empty list, so the links list shows
        // nothing.
        linksAdapter.setItems(consentLinks(settings.optJSONArray("consent_links")))
        view.findViewById<RecyclerView>(R.id.consent_links_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = linksAdapter
        }

        // One listener, built from the same groups list the switches show, serves all four
        // buttons; the clicked View it receives is what tells them apart.
        val clickListener = sharedViewModel.getOnClickListener(groups)
        view.findViewById<Button>(R.id.required_button).apply {
            text = sharedViewModel.requiredButton
            setOnClickListener(clickListener)
        }
        view.findViewById<Button>(R.id.selected_button).apply {
            text = sharedViewModel.selectedButton
            setOnClickListener(clickListener)
        }
        view.findViewById<Button>(R.id.all_button).apply {
            text = sharedViewModel.allButton
            setOnClickListener(clickListener)
        }
        view.findViewById<View>(R.id.consent_info_button).setOnClickListener(clickListener)
    }

    /** The groups with the user's earlier choice, or the configured default before the first one. */
    private fun consentGroups(array: JSONArray?): List<ConsentGroupItem> {
        // Without a consent_groups array there are no groups at all.
        array ?: return emptyList()
        // Before the dialog has been answered, each switch starts from the configured checked
        // flag; afterwards it shows the saved choice, so a group configured checked but turned off
        // by the user comes back off.
        val answered = AppPrefs.instance().haveSeenGDPRDialog
        val consentPreferences = ConsentPreferences.instance()
        return (0 until array.length()).map {
            val group = array.getJSONObject(it)
            // group_identifier is read with getString, so a group without it throws JSONException.
            // The other keys fall back: name, help title and description to empty strings, checked
            // to false and enabled to true.
            val identifier = group.getString("group_identifier")
            ConsentGroupItem(
                identifier,
                group.optString("group_name"),
                if (answered) consentPreferences.isConsentGroupChecked(identifier) else group.optBoolean("checked"),
                group.optBoolean("enabled", true),
                group.optString("group_help_title"),
                group.optString("group_description")
            )
        }
    }

    private fun consentLinks(array: JSONArray?): List<ConsentLinkItem> {
        // No consent_links array gives an empty list; a link missing title or url gets an empty
        // string for it.
        array ?: return emptyList()
        return (0 until array.length()).map {
            val link = array.getJSONObject(it)
            ConsentLinkItem(link.optString("title"), link.optString("url"))
        }
    }
}
