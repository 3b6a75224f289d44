package com.velrotor.reader.base.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

/** The floating audio player of a screen: whether it is shown expanded (the full player) or small. */
class FloatingAudioPlayerViewModel : BaseViewModel<Any>() {

    private val expandedData = MutableLiveData(false)
    val expanded: LiveData<Boolean> = expandedData

    fun setExpanded(expanded: Boolean) {
        expandedData.value = expanded
    }
}
