/*
 * Drives the consent screens by loading the screen texts, telling the UI which fragment to show
 * through uiStateStream, and turning the three consent buttons into stored per-group choices plus
 * a FinishedFlow event. onAttach must run first, since it fills the texts and emits the first
 * TrackingFragment state. getOnClickListener remembers the group list and returns one listener
 * that the info, back and decision buttons all share, dispatching by view id.
 */
package com.velrotor.reader.ui.tracking.consent

import android.view.View
import com.jakewharton.rxrelay2.PublishRelay
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.Observable

class Consent3SharedViewModel(private val appResources: AppResources): BaseViewModel<Consent3SharedViewModel.ViewModelEvents>() {

    /**
     * A PublishRelay keeps no past value, so a subscriber added after onAttach does not receive
     * the initial TrackingFragment state.
     */
    private val uiStateEmitter = PublishRelay.create<UiState>()
    val uiStateStream: Observable<UiState> by lazy { uiStateEmitter }

    var consentTitle = ""
    var backButton = ""
    var consentBody = ""
    var requiredButton= ""
    var selectedButton = ""
    var allButton = ""

    sealed class UiState {
        object TrackingFragment: UiState()
        object InfoFragment: UiState()
    }

    /**
     * Only replaced by a non-empty list from getOnClickListener, so passing null or an empty list
     * keeps the earlier groups.
     */
    var consentGroups: List<ConsentGroupItem>? = listOf<ConsentGroupItem>()

    override fun onAttach() {
        super.onAttach()
        consentTitle = appResources.getString(R.string.consent_headline)
        backButton = appResources.getString(R.string.back)
        requiredButton = appResources.getString(R.string.consent_necessary)
        selectedButton = appResources.getString(R.string.consent_selected)
        allButton = appResources.getString(R.string.consent_all)
        consentBody = appResources.getString(R.string.consent_main_text)
        uiStateEmitter.accept(UiState.TrackingFragment)
    }

    fun getOnClickListener(consentGroups: List<ConsentGroupItem>?): View.OnClickListener {
        if (!consentGroups.isNullOrEmpty()){
            this.consentGroups = consentGroups
        }
        return View.OnClickListener {
            when(it.id)  {
                R.id.consent_info_button -> {
                    uiStateEmitter.accept(UiState.InfoFragment)
                }
                R.id.Consent_info_back_button -> {
                    uiStateEmitter.accept(UiState.TrackingFragment)
                }
                R.id.required_button -> {
                    // Uses the list passed to getOnClickListener. The group with identifier
                    // required keeps its stored value, every other group is stored as unchecked,
                    // and tracking is refused even when the list is null.
                    consentGroups?.let {
                        for (consentGroup in consentGroups) {
                            when (consentGroup.groupIdentifier) {
                                "required" -> {
                                } // do nothing
                                else -> {
                                    ConsentPreferences.instance().setIsConsentGroupChecked(consentGroup.groupIdentifier, false)
                                }
                            }
                        }
                    }
                    sendEvent(ViewModelEvents.FinishedFlow(false))
                }
                R.id.selected_button -> {
                    // Stores each group's current switch state, then finishes with the tracking
                    // group's own state as the tracking decision. With a null list, nothing is
                    // stored and no event is sent.
                    consentGroups?.let {
                        for (consentGroup in it) {
                            ConsentPreferences.instance().setIsConsentGroupChecked(
                                consentGroup.groupIdentifier,
                                consentGroup.checked
                            )
                        }
                        it.firstOrNull { it.groupIdentifier == "tracking" }?.run {
                            sendEvent(ViewModelEvents.FinishedFlow(checked))
                        } ?: run {
                            // A list without a tracking group has no decision to report, so this
                            // fails loudly after the other groups have already been saved.
                            throw InvalidConfigurationException("Missing consent group with group_identifier = tracking, please add one.")
                        }
                        return@OnClickListener
                    }
                }
                R.id.all_button -> {
                    consentGroups?.let {
                        for (consentGroup in it) {
                            ConsentPreferences.instance().setIsConsentGroupChecked(consentGroup.groupIdentifier, true)
                        }
                    }
                    sendEvent(ViewModelEvents.FinishedFlow(true))
                }
            }
        }
    }

    sealed class ViewModelEvents {
        class FinishedFlow(val allowTracking: Boolean) : ViewModelEvents()
    }
}
