package com.velrotor.reader.spid

import android.app.AlertDialog
import com.velrotor.reader.base.BaseFragment
import io.reactivex.Completable

/** A dialog with the given title and message and one OK button; completes when it is dismissed. */
fun BaseFragment.showDismissibleDialog(title: String, message: String): Completable =
    Completable.create { emitter ->
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
            .setOnDismissListener { emitter.onComplete() }
            .create()
        emitter.setCancellable { dialog.dismiss() }
        dialog.show()
    }
