/*
 * Lists the tab bar items that do not fit among the visible tabs as a menu and opens the one
 * chosen. onCreateView reads the TabbarConfiguration from the arguments and shows the items past
 * UniverseActivity.maxVisibleTabCount that have show_in_menu set. A click may record the item in
 * the shared lastTabbarItem and then passes it to TabbarClickHandler. onResume reopens that
 * remembered item and rebinds loginbuy rows. When the handler calls onLoginRequired, a logout
 * dialog appears; confirming it rebinds loginbuy rows and logs out through AuthenticateManager.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.tabbar.TabbarClickHandler
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.preferences.UserPreferences
import java.io.Serializable
import javax.inject.Inject

class TabbarModulesFragment : NewsModulesHiltFragment(), TabbarAdapter.OnItemClickListener, TabbarClickHandler.LoginRequiredCallback {

    /**
     * Companion state is shared by every instance and outlives any single fragment. lastTabbarItem
     * is the item reopened on resume. When pendingPosition is 0 or above, it is a menu row clicked
     * automatically once the list is built, after which it is reset to -1.
     */
    companion object {
        var lastTabbarItem: TabbarItemConfiguration? = null
        var pendingPosition: Int = -1

        /**
         * deeplinkMap is set on the instance and is not stored in the bundle, so an instance the
         * system re-creates starts with an empty map.
         */
        fun newInstance(configuration: TabbarConfiguration, map: Map<String, String>) =
            TabbarModulesFragment().apply {
                arguments = bundleOf("configuration.key" to configuration)
                deeplinkMap = map
            }
        private val TAG = TabbarModulesFragment::class.java.simpleName
    }
    @Inject lateinit var tabbarItemFactory: TabBarItemFactory
    @Inject lateinit var appResources: AppResources
    @Inject lateinit var authenticateManager: AuthenticateManager
    private var configuration: Serializable? = null
    private lateinit var adapter: TabbarAdapter
    internal var deeplinkMap: Map<String, String> = emptyMap()

    /**
     * Rebuilds the same filtered list as filterMenuItems so that indexes match adapter positions.
     * Example: with four visible tabs and seven configured items all shown in the menu, a loginbuy
     * seventh item is row 2.
     */
    private fun notifyLoginBuyItemChanged(items: List<TabbarItemConfiguration>) {
        items.drop(UniverseActivity.maxVisibleTabCount).filter { it.show_in_menu }.forEachIndexed { index, item ->
            if (item.type.equals("loginbuy", true)) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Skips the first maxVisibleTabCount items, which appear as tabs, and keeps the rest that have
     * show_in_menu, in their order. With no extra items the result is empty.
     */
    private fun filterMenuItems(tabbarConfiguration: TabbarConfiguration): List<TabbarItemConfiguration> {
        val filteredMenuItems = ArrayList<TabbarItemConfiguration>()
        for (item in tabbarConfiguration.tabbarItems.drop(UniverseActivity.maxVisibleTabCount)) {
            if (item.show_in_menu) {
                filteredMenuItems.add(item)
            }
        }
        return filteredMenuItems
    }

    /**
     * Does nothing until onCreateView has read configuration. The factory picks the fragment by
     * item type, and TabbarClickHandler shows it with this fragment as its login callback.
     */
    private fun openTabbarItem(configuration: TabbarItemConfiguration) {
        val tabbarItemFragment = tabbarItemFactory.getTabBarItem(configuration.type)
        this.configuration?.let { serializable ->
            val tabbarConfiguration = serializable as TabbarConfiguration
            // Checking context first keeps requireContext from throwing when the fragment is
            // detached.
            context?.let {
                TabbarClickHandler(this)
                    .showTabbarItem(
                                        tabbarItemFragment,
                                        configuration,
                                        0,
                                        tabbarConfiguration,
                                        parentFragmentManager,
                                        requireContext(),
                                        deeplinkMap
                                    )
            }
        }
    }

    /**
     * The message puts the stored username above the logout text. Because the dialog is
     * cancelable, a back press or an outside tap dismisses it without running either button.
     */
    private fun showLogoutDialog(context: Context) {
        val builder = MaterialAlertDialogBuilder(context, DialogThemes.alertDialogTheme)
        val message = UserPreferences.instance().username + " \n\n" + appResources.getString(SettingsStrings.logoutMessage)
        builder.setTitle(appResources.getString(SettingsStrings.logout))
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(appResources.getString(SettingsStrings.logout)) { dialog, which ->
                onLogoutConfirmed(dialog, which)
            }
            .setNegativeButton(appResources.getString(SettingsStrings.cancel)) { dialog, which ->
                onLogoutCancelled(dialog, which)
            }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Rebinds loginbuy rows before logout starts. The cast requires configuration to have been
     * read in onCreateView.
     */
    private fun onLogoutConfirmed(dialog: DialogInterface, i: Int) {
        notifyLoginBuyItemChanged((configuration as TabbarConfiguration).tabbarItems)
        activity?.let { authenticateManager.logout(it) }
        dialog.cancel()
    }
    private fun onLogoutCancelled(dialog: DialogInterface, i: Int) {
        dialog.cancel()
    }

    override fun onLoginRequired() {
        context?.let {
            showLogoutDialog(it)
        }
    }

    /**
     * Types that permissionToSaveTabBarItem rejects clear any remembered item. Allowed types are
     * remembered, except loginbuy and debug, which leave the previous lastTabbarItem unchanged.
     * The item is opened in every case.
     */
    override fun onItemClick(position: Int, item: TabbarItemConfiguration) {
        if (TabbarItemType.permissionToSaveTabBarItem(item.type)) {
            when (item.type) {
                "loginbuy", "debug" -> {}
                else -> lastTabbarItem = item
            }
        } else {
            lastTabbarItem = null
        }
        openTabbarItem(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(LayoutRes.fragmentTabbarModules, container, false)
        val recyclerViewModules = v.findViewById<RecyclerView>(IdRes.recyclerViewModules)
        val toolbar = v.findViewById<Toolbar>(IdRes.toolbar)
        toolbar.title = Application.getVR().getString(SettingsStrings.tabbarMenuTitle)
        recyclerViewModules?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        configuration = arguments?.getSerializable("configuration.key")
        configuration?.let {
            val tabbarConfiguration = it as TabbarConfiguration
            adapter = TabbarAdapter(this, appResources)
            recyclerViewModules?.adapter = adapter
            recyclerViewModules?.layoutManager = LinearLayoutManager(context)
            val filteredMenuItems = filterMenuItems(tabbarConfiguration)
            adapter.submitList(filteredMenuItems)

            // Both checks keep the index inside the built list; for example, pendingPosition 2
            // needs at least three menu rows. If the checks fail, the position stays pending for a
            // later build.
            if (pendingPosition >= 0 && filteredMenuItems.size > pendingPosition) {
                onItemClick(pendingPosition, filteredMenuItems[pendingPosition])
                pendingPosition = -1
            }
        }
        return v
    }

    /**
     * Reopens the remembered item each time the fragment resumes and then rebinds loginbuy rows.
     * The cast needs configuration, which is set in onCreateView.
     */
    override fun onResume() {
            lastTabbarItem?.let { openTabbarItem(it) }
            notifyLoginBuyItemChanged((configuration as TabbarConfiguration).tabbarItems)
        super.onResume()
    }
}
