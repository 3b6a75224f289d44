/*
 * Lists the downloaded catalogs that hold full content in a grid, lets the user select and delete
 * them, and keeps the cards in step with download and deletion broadcasts. onCreateView binds the
 * views, opens the preferences, builds the adapter, registers two local broadcast receivers and
 * loads the catalogs, newest published first. Selection callbacks go through onSelectionChanged,
 * which starts, retitles or ends action mode and mirrors that state in the "actionMode"
 * preference. Deletion runs in an IO coroutine, reloads the catalogs, then hands the result to
 * main-thread code or shows an error dialog. The receivers are unregistered in onDestroyView.
 */
package dk.velrotor.my_downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes itself to the adapter in onCreateView and to ActionModeController.start, so both can call
 * back into the selection and menu methods below.
 */
class MyDownloadsFragment : MyDownloadsBaseFragment(), MyDownloadsInteraction, MyDownloadsActionListener {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: MyDownloadsAdapter
    internal lateinit var progressBar: ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var helpView: ConstraintLayout
    private lateinit var helpText: TextView
    /**
     * The lateinit dependencies must be set before onCreateView, which reads authenticateManager,
     * openCatalogHelper and databaseHelper; prefs is assigned inside onCreateView itself.
     */
    lateinit var authenticateManager: AuthenticateManager
    lateinit var databaseHelper: DatabaseHelper
    lateinit var openCatalogHelper: OpenCatalogHelper
    lateinit var kioskRepository: KioskRepository
    lateinit var prefs: SharedPreferences

    /**
     * The receivers are kept in fields so onDestroyView can unregister the same instances it
     * registered.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var downloadProgressReceiver: BroadcastReceiver? = null
    private var deleteReceiver: BroadcastReceiver? = null
    /**
     * Every change of this flag in this class is also written to the "actionMode" preference.
     */
    internal var actionMode = false

    lateinit var recyclerView: RecyclerView
    internal val tag = MyDownloadsFragment::class.java.simpleName
    private val actionModeHelper = ActionModeController()

    /**
     * Replaced as a whole by onSelectionChanged and read when the delete-selected menu item fires.
     */
    internal var selectedCatalogs: MutableList<Catalog> = arrayListOf()
    /**
     * Delete-all iterates this list; within this class it is assigned only in onCreateView.
     */
    internal var catalogs: List<Catalog> = arrayListOf()

    /**
     * Handed to adapter.refreshItems when action mode is destroyed, so those items can redraw
     * without selection.
     */
    private var selectedPositions = listOf<Int>()

    /**
     * Passed as the order clause to every getCatalogs call here.
     */
    internal val sortOrder = "published DESC"
    /**
     * Selection clause that quotes the name of PartialContent.Full, so only catalogs stored with
     * full content are listed.
     */
    internal val SELECT_FULL_CONTENT = "partialcontent = '" + AbstractCatalogData.PartialContent.Full.name + "'"

    /**
     * Only hides the menu items when the list is empty; nothing in this class shows them again.
     */
    internal fun updateSelectionMenu(listSize: Int) {
        if (listSize == 0) {
            toolbar.menu.findItem(R.id.menu_select).isVisible = false
            toolbar.menu.findItem(R.id.menu_delete_all).isVisible = false
        }
    }

    /**
     * With areCatalogsSelected true and a non-null list it deletes just those catalogs; otherwise
     * it deletes every entry in the catalogs field. Each branch tracks a deletion only when
     * deleteDownload returns true, then reloads the full-content catalogs from the database.
     */
    private fun deleteCatalogSelected(areCatalogsSelected: Boolean, catalogs: List<Catalog>?) {
        CoroutineScope(Dispatchers.IO).launch {
            showLoadingDialog(true)
            // A throw from any deletion or from the reload ends the loop early and is held in
            // result instead of escaping the coroutine.
            val result = runCatching {
                if (areCatalogsSelected && catalogs != null) {
                    catalogs.forEach { catalog: Catalog ->
                        if (DownloadManager().deleteDownload(catalog)) {
                            TrackingUtilities.trackDeletePublication(catalog, false)
                        }
                    }
                    databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
                } else {
                    this@MyDownloadsFragment.catalogs.forEach { catalog: Catalog ->
                        if (DownloadManager().deleteDownload(catalog)) {
                            TrackingUtilities.trackDeletePublication(catalog, false)
                        }
                    }
                    databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
                }
            }

            // The updater is the block that withContext runs on the main thread, receiving the
            // reloaded list.
            result.onSuccess { updatedCatalogs ->
                withContext(
                    Dispatchers.Main,
                    MyDownloadsFragmentCatalogsDeletedUpdater(this@MyDownloadsFragment, updatedCatalogs)
                )
            }

            // On failure, logs the error text and shows the error dialog, which has to be built on
            // the main thread.
            result.exceptionOrNull()?.let {
                Logging.debug(
                    tag,
                    ContextHolder.getInstance().appResources.getString(R.string.my_downloads_error_message)
                )
                withContext(Dispatchers.Main) { showInfoDialog() }
            }
        }
    }

    /**
     * Shown instead of deleting when the selection contains the blocked catalog.
     */
    private fun showDeleteConfirmDialog() {
        MaterialAlertDialogBuilder(requireActivity(), R.style.my_downloads_dialog)
            .setTitle(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_delete_blocked_title))
            .setMessage(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_delete_blocked_message))
            .setPositiveButton(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_ok)) { dialogInterface, i -> cancelConfirmDialog(dialogInterface, i) }
            .show()
    }

    private fun cancelConfirmDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }

    /**
     * The help view appears only when no catalogs are listed, for example after the last one is
     * deleted.
     */
    internal fun updateHelpView(listSize: Int) {
        if (listSize == 0) {
            helpView.visibility = View.VISIBLE
        } else {
            helpView.visibility = View.GONE
        }
    }

    internal fun showInfoDialog() {
        MaterialAlertDialogBuilder(requireActivity(), R.style.my_downloads_dialog)
            .setTitle(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_error_title))
            .setMessage(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_error_message))
            .setPositiveButton(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_ok)) { dialogInterface, i -> cancelInfoDialog(dialogInterface, i) }
            .show()
    }

    private fun cancelInfoDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }

    /**
     * The reload runs inside onReceive, then refreshes the help view, the adapter list and the
     * menu in the same order onCreateView uses.
     */
    private fun createDeleteReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Compared with the same constant used when the receiver's filter was registered.
                if (intent.action == DownloadManager().DOWNLOAD_DELETED) {
                    val catalogs = databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
                    updateHelpView(catalogs.size)
                    adapter.submitList(catalogs)
                    updateSelectionMenu(catalogs.size)
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {

        /**
         * Stores the module configurations, which may be null, and the parent configuration under
         * these two keys in the fragment's arguments.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration) = MyDownloadsFragment().apply {
            arguments = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
        }
    }

    /**
     * Returns true when the item is handled, so the toolbar treats the click as consumed.
     */
    private fun onToolbarMenuItem(item: MenuItem) = when (item.itemId) {
        R.id.menu_select -> {
            // Enters selection with the list from DownloadSelection.initialCatalogs and no
            // positions; because doesShowTotal is false, action mode starts with an empty title
            // when that list is non-empty.
            onSelectionChanged(0, null, this.toolbar, DownloadSelection.initialCatalogs(), emptyList(), false)
            prefs.edit().putBoolean("actionMode", true).apply()
            true
        }
        R.id.menu_delete_all -> {

            // Null when the fragment is not attached to an activity, in which case no dialog
            // appears.
            val builder = activity?.let {
                MaterialAlertDialogBuilder(it, R.style.my_downloads_dialog)
                    .setTitle(R.string.my_downloads_delete_all_title)
                    .setMessage(R.string.my_downloads_delete_all_message)
                    .setNegativeButton(R.string.my_downloads_cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.my_downloads_delete) { dialog, _ ->
                        dialog.dismiss()
                        // false with null selects the delete-all branch.
                        deleteCatalogSelected(false, null)
                    }
            }
            builder?.create()
            builder?.show()

            true
        }
        else -> false
    }

    /**
     * Switches to the main thread so the progress bar can be toggled from the IO coroutine.
     */
    internal suspend fun showLoadingDialog(showProgressBar: Boolean) {
        withContext(Dispatchers.Main, MyDownloadsFragmentProgressBarToggle(showProgressBar, this))
    }

    override fun onMenuItemSelected(item: MenuItem) {
        // Other action-mode items are ignored.
        if (item.itemId == R.id.menu_delete_selected) {
            // Relies on Catalog equality to find the blocked entry among the selected ones.
            if (selectedCatalogs.contains(DownloadSelection.blockedCatalog())) {
                showDeleteConfirmDialog()
            } else {
                // Passes a copy, so later selection changes do not alter the list being deleted on
                // the IO thread.
                deleteCatalogSelected(true, selectedCatalogs.toMutableList())
            }
        }
    }

    override fun onActionModeDestroyed() {
        adapter.refreshItems(selectedPositions)
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * Works as a small state machine. Outside action mode a non-empty list starts it; with
     * doesShowTotal true and 2 items the title uses the count string with "2". Inside action mode
     * an empty list finishes it, and any other list only updates the title, for example to the
     * count for 3. An empty list outside action mode still calls finish and writes false.
     */
    override fun onSelectionChanged(key: Int, catalog: Catalog?, rootView: View, list: List<Catalog>, positionList: List<Int>, doesShowTotal: Boolean) {
        selectedPositions = positionList
        // The list is kept by reference, not copied.
        selectedCatalogs = list as MutableList<Catalog>
        if (list.isNotEmpty() && !actionMode) {
            actionMode = true
            prefs.edit().putBoolean("actionMode", true).apply()
            if (doesShowTotal) {
                actionModeHelper.start(rootView, R.menu.my_downloads_action_mode, ContextHolder.getInstance().appResources.getString(R.string.my_downloads_selected_count, list.size.toString()), "", this)
            } else {
                actionModeHelper.start(rootView, R.menu.my_downloads_action_mode, "", "", this)
            }
        } else if (actionMode && list.isEmpty()) {
            actionModeHelper.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        } else if (actionMode) {
            actionModeHelper.setTitle(ContextHolder.getInstance().appResources.getString(R.string.my_downloads_selected_count, list.size.toString()))
        } else if (list.isEmpty()) {
            actionModeHelper.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        }
    }

    /**
     * The lateinit fields read here must already be set when the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_my_downloads, container, false)
        recyclerView = view.findViewById(R.id.my_downloads_recycler_view)
        progressBar = view.findViewById(R.id.progress_bar_download)

        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        helpView = view.findViewById(R.id.help_view_container)
        helpText = view.findViewById(R.id.my_download_help_text)
        helpText.text = ContextHolder.getInstance().appResources.getString(R.string.my_downloads_help_text)
        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        toolbar.title = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.my_downloads_title)
        toolbar.setOnMenuItemClickListener { onToolbarMenuItem(it) }

        // A private preferences file shared with the rest of the activity under this name.
        prefs = (requireActivity() as BaseKtActivity).getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)
        adapter = MyDownloadsAdapter(this, openCatalogHelper, lifecycleScope, this, authenticateManager, viewLifecycleOwner)

        // findViewHolderForItemId returns null unless the adapter has stable ids, so the progress
        // receiver depends on this call.
        adapter.setHasStableIds(true)
        // Each new view starts outside action mode.
        prefs.edit().putBoolean("actionMode", false).apply()

        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        downloadProgressReceiver = getDownloadProgressReceiver()
        IntentFilter().apply {
            addAction("com.velrotor.reader.action.PAGE_DOWNLOADED")
            addAction("com.velrotor.reader.action.DOWNLOAD_STATUS")
            // Inside apply, this is the filter holding both download actions.
            localBroadcastManager!!.registerReceiver(downloadProgressReceiver!!, this)
        }
        deleteReceiver = createDeleteReceiver()
        IntentFilter().apply {
            addAction(DownloadManager().DOWNLOAD_DELETED)
            localBroadcastManager!!.registerReceiver(deleteReceiver!!, this)
        }
        // Big screens with two panels use 4 columns in landscape and 3 in portrait; every other
        // screen uses 3 in landscape and 2 in portrait.
        val spanCount = if (Screen.isBigScreen()) { if (Screen.hasTwoPanels()) { if (Screen.isInLandscape()) 4 else 3 } else { if (Screen.isInLandscape()) 3 else 2 } } else { if (Screen.isInLandscape()) 3 else 2 }
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.generateDefaultLayoutParams()
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

        // Initial load of the full-content catalogs, newest published first.
        catalogs = databaseHelper.getCatalogs(null, sortOrder, SELECT_FULL_CONTENT)
        updateHelpView(catalogs.size)

        adapter.submitList(catalogs)
        updateSelectionMenu(catalogs.size)

        return view
    }

    private fun getDownloadProgressReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Worked id: catalog 5 with no customer gives 5 * 31 + 0 = 155; a missing catalog
                // extra starts from -1 * 31 = -31.
                val customer = intent.getStringExtra("customer")
                // Identifies the view holder from the catalog number and the customer
                val uuid = intent.getIntExtra("catalog", -1) * 31 + (customer?.hashCode() ?: 0)
                val action = intent.action
                if (action == "com.velrotor.reader.action.PAGE_DOWNLOADED") {
                    // Defaults to -1 when the extra is absent, which never matches the first-page
                    // check below.
                    val pagesDownloaded = intent.getIntExtra("pages_downloaded", -1)
                    val pagesTotal = intent.getIntExtra("pages_total", 0)
                    // Failed page events leave the cards unchanged, and cards scrolled out of view
                    // are skipped.
                    if (intent.getBooleanExtra("success", false)) {
                        val viewHolder = recyclerView.findViewHolderForItemId(uuid.toLong())
                        if (viewHolder is MyDownloadsViewHolder) {
                            viewHolder.updateProgress(pagesDownloaded, pagesTotal)
                            // On the first page the whole item is rebound rather than just its
                            // progress.
                            if (pagesDownloaded == 1) {
                                recyclerView.adapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
                            }
                        }
                    }
                }

                if (action == "com.velrotor.reader.action.DOWNLOAD_STATUS") {
                    val downloadRunning = intent.getBooleanExtra("download_running", false)
                    val downloadComplete = intent.getBooleanExtra("download_complete", false)
                    // Null when no attached holder has this id, for example when the card is off
                    // screen.
                    val viewHolder = recyclerView.findViewHolderForItemId(uuid.toLong()) as? MyDownloadsViewHolder
                    viewHolder?.let {
                        L.d("LibraryFragment.TAG", "Download is running=$downloadRunning and complete=$downloadComplete")
                        // A running download changes the card's selection mode and toggle icon,
                        // and the progress bar stays visible until the download is complete.
                        it.updateSelectionMode(downloadRunning)
                        it.updateToggleIcon()
                        it.setProgressVisible(!downloadComplete)
                    }
                }
            }
        }
    }

    /**
     * Reads through the shared DatabaseHelper instance rather than the databaseHelper field.
     */
    suspend fun getCatalog(customer: String?, catalog: Int): Catalog? {
        return DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalog)
    }

    /**
     * Leaving the screen always ends action mode and resets the stored flag.
     */
    override fun onPause() {
        super.onPause()
        actionModeHelper.finish()
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * Unregisters before clearing the fields; the null checks make a repeat call do nothing.
     */
    override fun onDestroyView() {
        localBroadcastManager?.let { manager ->
            downloadProgressReceiver?.let { manager.unregisterReceiver(it) }
            deleteReceiver?.let { manager.unregisterReceiver(it) }
        }
        downloadProgressReceiver = null
        deleteReceiver = null
        super.onDestroyView()
    }
}
