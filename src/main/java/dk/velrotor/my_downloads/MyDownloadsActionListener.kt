/*
 * Callbacks that ActionModeController invokes when a menu item is chosen and when its mode ends.
 */
package dk.velrotor.my_downloads

import android.view.MenuItem

internal interface MyDownloadsActionListener {
    fun onMenuItemSelected(item: MenuItem)
    fun onActionModeDestroyed()
}
