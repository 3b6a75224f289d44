package dk.velrotor.my_downloads

import android.widget.Toast
import com.velrotor.reader.base.utils.ResourcesUtilities

/**
 * Updates the UI after a toggle operation.
 */
internal fun updateAfterToggle(
    downloadStarted: Boolean,
    holder: MyDownloadsViewHolder,
    message: String?
) {
    if (downloadStarted) {
        // Toggle state and icon
        holder.updateSelectionMode(!holder.selectionMode)
        holder.updateToggleIcon()
    } else {
        // Show error toast
        val toastMessage = message?.takeIf { it.isNotBlank() }
            ?: ResourcesUtilities.getStringWithDefaultPublicationTerm(MyDownloadsStrings.downloadFailed)
        Toast.makeText(holder.toggleButton.context, toastMessage, Toast.LENGTH_SHORT).show()
    }
}
