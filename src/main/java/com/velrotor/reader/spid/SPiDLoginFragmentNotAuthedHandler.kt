/*
 * Callback that receives the NotAuthed state and passes it unchanged to the fragment's
 * handleNotAuthedState.
 */
package com.velrotor.reader.spid

import com.oblera.account.webflows.activities.NotAuthed

class SPiDLoginFragmentNotAuthedHandler(private val fragment: SPiDLoginFragment) : (NotAuthed) -> Unit {

    override fun invoke(state: NotAuthed) {
        fragment.handleNotAuthedState(state)
    }
}
