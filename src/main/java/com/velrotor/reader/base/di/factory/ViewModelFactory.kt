/*
 * Creates ViewModels for ViewModelProvider from a map of Dagger providers keyed by class. An
 * unknown class fails with IllegalArgumentException, and errors from a provider are rethrown
 * wrapped in RuntimeException.
 */
package com.velrotor.reader.base.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import javax.inject.Provider

class ViewModelFactory(private var creators: Map<Class<out ViewModel>, Provider<BaseViewModel<*>>>) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            var creator: Provider<out ViewModel>? = creators[modelClass]
            if (creator == null) {
                for ((key, value) in creators) {
                    // Fallback: takes the first key, in map iteration order, that is a subclass of
                    // modelClass.
                    if (modelClass.isAssignableFrom(key)) {
                        creator = value
                        break
                    }
                }
            }

            requireNotNull(creator) { "unknown model class $modelClass" }

            try {
                return creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }



}
