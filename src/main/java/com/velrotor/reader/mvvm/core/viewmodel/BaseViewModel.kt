package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.PublishRelay
import com.velrotor.reader.mvvm.core.DialogHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's view models: one-off events of type [T] for the screen, the subscriptions
 * to end with the view model, and the screen's [DialogHelper].
 */
abstract class BaseViewModel<T : Any> : ViewModel() {

    var dialogHelper: DialogHelper? = null

    private val disposables = CompositeDisposable()

    private val eventEmitter = PublishRelay.create<T>()

    val eventStream: Observable<T> by lazy { eventEmitter }

    protected fun sendEvent(event: T) {
        eventEmitter.accept(event)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Called when a screen attaches to this view model. */
    open fun onAttach() {
    }

    override fun onCleared() {
        disposables.clear()
        dialogHelper = null
        super.onCleared()
    }
}
