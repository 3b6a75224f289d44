/*
 * Runs a contextual action mode for one listener at a time. start stores the menu resource, title,
 * subtitle and listener, then asks the view to open the mode. The framework then calls
 * onCreateActionMode, which inflates that menu and applies the texts. Any item click goes to the
 * listener and closes the mode. Destruction notifies the listener and drops the stored mode, so
 * finish and setTitle do nothing until the next start.
 */
package dk.velrotor.my_downloads

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

internal class ActionModeController : ActionMode.Callback {
    private var listener: MyDownloadsActionListener? = null
    private var actionMode: ActionMode? = null
    private var menuResId: Int = 0
    private var title: String? = null
    private var subtitle: String? = null

    fun finish() {
        actionMode?.finish()
    }

    fun setTitle(title: String) {
        actionMode?.title = title
    }

    fun start(
        view: View,
        menuResId: Int,
        title: String?,
        subtitle: String?,
        onActionItemClickListener: MyDownloadsActionListener
    ) {
        this.menuResId = menuResId
        this.title = title
        this.subtitle = subtitle
        this.listener = onActionItemClickListener
        view.startActionMode(this)
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        listener?.onMenuItemSelected(item)
        // Every click closes the mode, so each session handles one action.
        mode.finish()
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        mode.menuInflater.inflate(menuResId, menu)
        mode.title = title
        mode.subtitle = subtitle
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        listener?.onActionModeDestroyed()
        actionMode = null
    }

    /**
     * Returning false tells the framework the menu was not changed, so it is not refreshed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

}
