/*
 * Shows the consent group explanations as one HTML body with tappable links. A back button takes
 * its label and click listener from the shared view model. The view lookups are getters that
 * return null before the view exists or on a type mismatch, so the calls made through them do
 * nothing in that case.
 */
package com.velrotor.reader.ui.tracking.consent

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity

open class Info3ConsentFragment : Fragment() {

    private val sharedViewModel: Consent3SharedViewModel by lazy {
        (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java)
    }

    /**
     * The lookup runs again on each access rather than being cached.
     */
    private val infoBackButton: Button? get() = view?.findViewById(R.id.Consent_info_back_button) as? Button

    private val infoBody: TextView? get() = view?.findViewById(R.id.consent_info_body_text) as? TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.consent_manager_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // What a tap does is decided by the view model's listener.
        infoBackButton?.setOnClickListener(sharedViewModel.getOnClickListener(null))
        infoBackButton?.text = sharedViewModel.backButton
        // With null or empty groups, the body keeps the text from its layout.
        sharedViewModel.consentGroups?.takeIf { it.isNotEmpty() }?.let {
            var htmlText = "<body>"
            it.forEach { group ->
                val groupHelpText = String.format(resources.getString(R.string.consent_info_group_description_format), group.groupHelptitle, group.groupDescription)
                // For example, two groups produce "<body>" + first + second + "</body>".
                htmlText += groupHelpText
            }
            htmlText += "</body>"
            infoBody?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(htmlText)
        }
        // Without LinkMovementMethod, the link spans would render but not respond to taps.
        infoBody?.movementMethod = LinkMovementMethod.getInstance()
    }

}
