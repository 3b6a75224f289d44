/*
 * A non-cancelable dialog without a title bar that hosts either the tracking page or the info page
 * in one child container. It gets a view model from the host activity, which must be a
 * BaseKtActivity, and the child pages obtain the view model the same way. In onStart it subscribes
 * to the model's UI states, which switch the page through showFragment, and to its events. A
 * FinishedFlow event starts or clears the trackers and then closes the dialog. onAttach runs only
 * after both subscriptions exist, so the first page state is not missed.
 */
package com.velrotor.reader.ui.tracking.consent

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.trello.rxlifecycle3.components.support.RxDialogFragment
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.tracking.TrackingUtilities

open class GDPR3ConsentDialog :
    RxDialogFragment() {


    companion object {
        @JvmStatic
        fun newInstance(): GDPR3ConsentDialog {
            val args = Bundle()
            val fragment = GDPR3ConsentDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These tags name the hosted pages, and showFragment checks a tag against the tracking tag to
     * decide which page class to create.
     */
    private val tracking3ConsentFragmentTag = "tracking3_consent_fragment "
    private val info3ConsentFragmentTag = "info3_consent_fragment"

    /**
     * Resolved on first use in onStart; a host activity that is not a BaseKtActivity makes the
     * cast throw.
     */
    private val sharedViewModel: Consent3SharedViewModel by lazy {
        (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, which is why this happens in
        // onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog, so only the FinishedFlow event
        // dismisses it.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gdpr_3_consent_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // bindToLifecycle disposes this subscription at the matching stop, so each onStart
        // subscribes again. TrackingFragment is matched by type and InfoFragment by equality.
        sharedViewModel.uiStateStream.bindToLifecycle(this).subscribe {
            if (it is Consent3SharedViewModel.UiState.TrackingFragment) {
                showFragment(tracking3ConsentFragmentTag)
            } else if (it == Consent3SharedViewModel.UiState.InfoFragment) {
                showFragment(info3ConsentFragmentTag)
            }
        }
        sharedViewModel.eventStream.bindToLifecycle(this).subscribe {
            when (it) {
                is Consent3SharedViewModel.ViewModelEvents.FinishedFlow -> {
                    if (it.allowTracking)
                        TrackingUtilities.setupTrackers(requireContext())
                    else
                        TrackingUtilities.clear()
                    // Allowing state loss keeps the dismiss from throwing if the event arrives
                    // after the state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }
        // The view model names the first page once the dialog listens; a restored dialog keeps its page.
        if (childFragmentManager.findFragmentById(R.id.fragment_consent_holder) == null) {
            sharedViewModel.onAttach()
        }
    }

    protected fun showFragment(fragmentTag: String) {
        val oldFragment = childFragmentManager.findFragmentById(R.id.fragment_consent_holder)
        val identifier = R.id.fragment_consent_holder
        val newFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        // When both are null, the first page is added. When both exist with the same tag, the
        // method returns. When the tags differ, the pages are swapped.
        if (!(newFragment == null && oldFragment == null) && newFragment?.tag == oldFragment?.tag) {
            // We are already on the new Fragment, don't replace fragments
            return
        }
        val ft = childFragmentManager.beginTransaction()
        // If we had a fragment, remove it
        if (oldFragment != null) {
            // Removing the old page first leaves the container holding a single page.
            ft.remove(oldFragment)
        }
        // If the new Fragment already exists, restore it
        // If not, add the transaction
        if (newFragment != null) {
            ft.attach(newFragment)
        } else {
            // Any tag other than the tracking tag creates an Info3ConsentFragment.
            ft.add(identifier, if (fragmentTag == tracking3ConsentFragmentTag) Tracking3ConsentFragment() else Info3ConsentFragment(), fragmentTag)
        }
        ft.commit()
    }

}
