/*
 * A closed set of singleton results for a three-action dialog, so a when over them can be
 * exhaustive.
 */
package com.velrotor.reader.mvvm.core

sealed class ActionThreeDialogResponse {
    object ActionPositive: ActionThreeDialogResponse()
    object ActionNegative: ActionThreeDialogResponse()
    object ActionNeutral: ActionThreeDialogResponse()
    object CancelAction: ActionThreeDialogResponse()
}
