/*
 * Shows a dialog whose only content is an animated vector image, with an OK button that just
 * closes it.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.UIHelper

class EasterEggDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Show the velrotor animation as the content of the dialog
        val image = ImageView(activity)
        // create can return null. In that case the dialog still opens, but with an empty image
        // view.
        val drawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.velrotor_animation)
        if (drawable != null) {
            image.setImageDrawable(drawable)
            val cr = activity.contentResolver
            if (UIHelper.areAnimationsEnabled(cr)) {
                // The animation is started 400 ms later through the view's message queue rather
                // than at once. It is skipped when the animation check on the content resolver
                // returns false.
                image.postDelayed({ drawable.start() }, 400)
            }
        }

        return AlertDialog.Builder(activity)
                .setView(image)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
