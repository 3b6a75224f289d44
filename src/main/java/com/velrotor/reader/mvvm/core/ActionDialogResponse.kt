/*
 * The result of a two-action dialog: first action, second action, or none.
 */
package com.velrotor.reader.mvvm.core

sealed class ActionDialogResponse {
    object ActionOne: ActionDialogResponse()
    object ActionTwo: ActionDialogResponse()
    object CancelAction: ActionDialogResponse()
}
