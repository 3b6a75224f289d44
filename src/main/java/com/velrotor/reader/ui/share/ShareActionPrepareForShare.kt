/*
 * Finishes a share: a ready intent hides the progress bar and opens the system chooser, while a
 * null intent reports a download error.
 */
package com.velrotor.reader.ui.share

import android.content.Intent
import android.view.View
import com.velrotor.reader.R

internal suspend operator fun ShareAction.invoke(intentShare: Intent?) {
    if (intentShare != null) {
        mProgressBar.visibility = View.GONE
        val chooserIntent = Intent.createChooser(intentShare,null)

        activity.startActivity(chooserIntent)
    } else {
        errorShareAction(R.string.log_error_downloading_content)
    }
}
