package com.velrotor.areader.linkpulse

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.Preferences

/** LinkPulse's own settings: when the current tracking session was last active. */
class LinkPulsePref private constructor(context: Context) : Preferences(context, "linkpulse_preferences") {

    private var sessionStamp: String? by key(SESSION_TIME_STAMP, null as String?)

    /** The last tracking time as an ISO-8601 instant, or null when no session is running. */
    fun getSessionTimeStamp(): String? = sessionStamp

    fun setSessionTimeStamp(timeStamp: String?) {
        sessionStamp = timeStamp
    }

    companion object {
        private const val SESSION_TIME_STAMP = "com.reader.linkpulse.session.timestamp"

        fun instance() = LinkPulsePref(ContextHolder.instance.context)
    }
}
