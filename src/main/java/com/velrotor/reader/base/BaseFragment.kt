package com.velrotor.reader.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.mvvm.core.DialogHelper
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import javax.inject.Inject

/**
 * Base of the app's fragments: the injected resources and the view models, shared with the
 * activity ([getViewModel]) or the fragment's own ([getUniqueViewModel]).
 */
abstract class BaseFragment : Hilt_BaseFragment() {

    @Inject
    lateinit var appResources: AppResources

    /** Set by the older Dagger graphs, which make their view models through it. */
    var viewModelFactory: ViewModelFactory? = null

    /** The graphs of the older screens inject here; Hilt injects in [inject]. */
    protected open fun injectDependencies() {
    }

    override fun onAttach(context: Context) {
        injectDependencies()
        super.onAttach(context)
    }

    /** The view model of the activity, shared with its other fragments. */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = viewModel(requireActivity(), modelClass)

    /** A view model of this fragment alone. */
    fun <T : ViewModel> getUniqueViewModel(modelClass: Class<T>): T = viewModel(this, modelClass)

    private fun <T : ViewModel> viewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T {
        val factory = viewModelFactory
        val viewModel =
            if (factory != null) ViewModelProvider(owner, factory)[modelClass]
            else ViewModelProvider(owner)[modelClass]
        (viewModel as? BaseViewModel<*>)?.let {
            if (it.dialogHelper == null) it.dialogHelper = DialogHelper(requireActivity())
        }
        return viewModel
    }
}
