package com.velrotor.reader.ui.tracking.consent

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** The consent view model of the older graphs; the current consent flow uses [Consent3SharedViewModel]. */
class ConsentSharedViewModel(private val appResources: AppResources) : BaseViewModel<Any>()
