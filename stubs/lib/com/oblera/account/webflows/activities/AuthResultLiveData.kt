// Stand-in for the account-webflows SDK's activities.AuthResultLiveData (outside code no registry serves): the result of
// the last sign-in flow.
package com.oblera.account.webflows.activities

import androidx.lifecycle.LiveData
import com.oblera.account.webflows.user.User
import com.oblera.account.webflows.util.Either

class AuthResultLiveData private constructor() : LiveData<Either<NotAuthed, User>>() {

    internal fun update(result: Either<NotAuthed, User>) = setValue(result)

    companion object {
        private val instance = AuthResultLiveData()

        @JvmStatic
        fun get(): AuthResultLiveData = instance
    }
}
