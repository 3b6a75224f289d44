// Stand-in for the account-webflows SDK's activities.NotAuthed (outside code no registry serves): why no user came back.
package com.oblera.account.webflows.activities

sealed class NotAuthed {
    object NoLoggedInUser : NotAuthed()
    object CancelledByUser : NotAuthed()
    object AuthInProgress : NotAuthed()
}
