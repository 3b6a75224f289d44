/*
 * Applies a finished deletion to the fragment. It drops the notifications for the selected
 * catalogs and clears the selection, shows the returned list, and turns off action mode both in
 * the field and in preferences. The help view, the selection menu and the loading dialog are then
 * refreshed from the remaining count.
 */
package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.notification.NotificationHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the response for delete catalog selected.
 */
internal class MyDownloadsFragmentCatalogsDeletedUpdater(
    private val fragment: MyDownloadsFragment,
    private val response: List<Catalog>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Clear selected catalogs and remove notifications
        NotificationHelper.removeNotification(fragment.selectedCatalogs)
        fragment.selectedCatalogs.clear()

        fragment.adapter.submitList(response)
        fragment.actionMode = false
        fragment.prefs.edit().putBoolean("actionMode", false).apply()
        fragment.updateHelpView(response.size)
        fragment.updateSelectionMenu(response.size)
        fragment.showLoadingDialog(false)
    }
}
