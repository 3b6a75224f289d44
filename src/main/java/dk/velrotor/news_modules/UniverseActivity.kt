/*
 * Hosts the app's bottom tab bar and sends every tab change, deep link, info-button shortcut and
 * back press to TabbarClickHandler.showTabbarItem. onCreate builds the menu from the configured
 * tab items, adding a "more" entry when there are more items than maxVisibleTabCount, and checks
 * the first tab while no listener is attached. onResume re-shows the remembered tab and only then
 * installs the listener that routes taps through onMenuItemSelected. The remembered tab is the
 * companion's lastTabbarItemPosition, which works together with
 * TabbarModulesFragment.lastTabbarItem and pendingPosition. The isStarting, isPaused and
 * isShowingInfo flags decide whether selectMenuItem acts. The activity also shows the consent
 * dialog and stores its outcome, switches the login tab's title and shows a logout dialog.
 */
package dk.velrotor.news_modules

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.addCallback
import app.tabbar.TabbarClickHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.DefaultTabBarUtil
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.parsers.handleDeepLinking
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.extensions.hideKeyboard
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.reader.utilities.ApplicationUtility
import dk.velrotor.my_downloads.SharedPreferencesLiveData
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONException

class UniverseActivity: UniverseHiltActivity(), ModulesPagesContainer.ModulesPagesListener, TabbarClickHandler.LoginRequiredCallback {

    /**
     * Tag passed to Logging.debug when resumePlannedTabBarItem fails.
     */
    private val className = UniverseActivity::class.java.simpleName

    /**
     * True from onCreate until the end of onResume; while it is set, selectMenuItem only acts if
     * the activity is not paused.
     */
    private var isStarting = false
    /**
     * Set in onPause and cleared near the end of onResume, so the reselection early in onResume
     * still reads it as true.
     */
    private var isPaused = false
    private lateinit var bottomBar: BottomNavigationView
    /**
     * Type of the tab last shown through this activity; onResume skips its reselection while this
     * is "bookmarks".
     */
    private var selectedType: String? = null
    /**
     * This flag and the next two are read from onNewIntent's extras; both flags are reset to false
     * on every new intent before reading.
     */
    private var showConsentDialog = false
    private var openExternalApplication = false
    /**
     * Only read when openExternalApplication is true.
     */
    private var externalApplicationId: String? = null
    /**
     * Read once when the activity is constructed; every lookup below walks its tabbarItems list in
     * order.
     */
    private val tabbarConfiguration = AppConfig.getConfig().tabbarConfiguration
    /**
     * One-shot switch: a deep link clears it so the next onResume leaves the deep-linked tab
     * showing, and that onResume sets it back to true.
     */
    private var skipResumeSelection = true
    @Inject
    override lateinit var navigator: Navigator
    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory
    @Inject
    override lateinit var kioskRepository: KioskRepository

    /**
     * Returns the first configured item whose tabbarId equals the menu item id, paired with a
     * TabbarItem the factory builds from its type. Returns null when nothing matches, which the !!
     * callers turn into an exception.
     */
    private fun findTabBarItemById(id: Int): Pair<TabbarItem, TabbarItemConfiguration>? {
        for (tabBarItemConfiguration in tabbarConfiguration.tabbarItems) {
            if (tabBarItemConfiguration.tabbarId != null &&
                tabBarItemConfiguration.tabbarId == id
            ) {
                Logging.debug(this, tabBarItemConfiguration.type)
                return Pair(
                    tabbarItemFactory.getTabBarItem(tabBarItemConfiguration.type),
                    tabBarItemConfiguration
                )
            }
        }
        return null
    }

    /**
     * Works like findTabBarItemById but matches on type, case-sensitively, and also returns the
     * first match.
     */
    private fun findTabBarItemByType(type: String): Pair<TabbarItem, TabbarItemConfiguration>? {
        for (tabBarItemConfiguration in tabbarConfiguration.tabbarItems) {
            if (tabBarItemConfiguration.type == type) {
                Logging.debug(this, tabBarItemConfiguration.type)
                return Pair(
                    tabbarItemFactory.getTabBarItem(tabBarItemConfiguration.type),
                    tabBarItemConfiguration
                )
            }
        }
        return null
    }

    /**
     * Handles taps once onResume installs it. It returns the checked state the item had before
     * this call, and the listener hands that value back to the bottom bar.
     */
    private fun onMenuItemSelected(item: MenuItem, tabbarConfiguration: TabbarConfiguration): Boolean {
        val (tabbarItem, tabbarItemConfiguration) = findTabBarItemById(item.itemId)!!
        val oldSelected = item.isChecked
        selectedType = tabbarItemConfiguration.type
        item.isChecked = true

        TabbarClickHandler(this).showTabbarItem(
            tabbarItem,
            tabbarItemConfiguration,
            item.order,
            tabbarConfiguration,
            supportFragmentManager,
            this,
            deeplinkMap
        )
        // Types that permissionToSaveTabBarItem rejects only update the remembered position when
        // the menu item id is maxVisibleTabCount + 1; every other type always updates it.
        if (!TabbarItemType.permissionToSaveTabBarItem(tabbarItemConfiguration.type)) {
            if (item.itemId == maxVisibleTabCount + 1) {
                updateLastPosition(tabbarItem,  item)
            }
        } else
            updateLastPosition(tabbarItem,  item)

        return oldSelected
    }

    // Help the activity to start the modules
    @SuppressLint("ResourceType")
    internal
    /**
     * Shows the tab for a configured type. When a menu item of that type exists, it goes through
     * selectMenuItem and its state checks; otherwise the item is shown directly with order 0 and
     * the last menu entry is checked instead. Nothing happens when no configuration has exactly
     * that type.
     */
    fun selectTabByType(type: String) {
        val itemSelected = findTabBarItemByType(type)
        val menuItem = findMenuItemByType(type)
        val item = itemSelected?.first

        if (itemSelected != null) {
            if (menuItem != null) {
                selectMenuItem(menuItem)
            } else {
                if (item != null) {
                    TabbarClickHandler(this).showTabbarItem(
                        item,
                        itemSelected.second,
                        0,
                        tabbarConfiguration,
                        supportFragmentManager,
                        this,
                        deeplinkMap
                    )

                    // Unchecks every entry except the last one, which in a bar with a "more" entry
                    // is that entry.
                    with(bottomBar.menu) {
                        for (i in 0 until size() - 1) {
                            getItem(i).isChecked = false
                        }
                        getItem(size() - 1).isChecked = true
                    }
                }
            }
        }
    }

    /**
     * Assumes menu ids are the configuration position plus one, e.g. the third configured item
     * maps to id 3. Each match overwrites the result, so with duplicate types the last one wins;
     * findItem gives null when no entry carries that id.
     */
    private fun findMenuItemByType(type: String): MenuItem? {
        var item: MenuItem? = null
        for ((position, tabBarItemConfiguration) in tabbarConfiguration.tabbarItems.withIndex()) {
            val menuId = position + 1
            if (tabBarItemConfiguration.type.equals(type, ignoreCase = true)) {
                item = bottomBar.menu.findItem(menuId)
            }
        }
        return item
    }

     /**
      * Checks and shows the item unless the activity is paused and is either still starting or in
      * info mode on a non-kiosk tab. Example: after the info button, onResume calls this with
      * isStarting false, isShowingInfo true and isPaused still true, so a kiosk tab is shown by
      * the second branch while any other tab is not shown. It only sets isChecked, so the bottom
      * bar listener is not fired.
      */
     private fun selectMenuItem(item: MenuItem) {
        val (tabbarItem, tabbarItemConfiguration) = findTabBarItemById(item.itemId)!!
        when {
            !isStarting && !isShowingInfo -> {
                item.isChecked = true
                selectedType = tabbarItemConfiguration.type
                TabbarClickHandler(this)
                        .showTabbarItem(
                            tabbarItem,
                            tabbarItemConfiguration,
                            item.order,
                            tabbarConfiguration,
                            supportFragmentManager,
                            this,
                            deeplinkMap
                        )
            }
            !isStarting && tabbarItemConfiguration.type == "kiosk" && isShowingInfo -> {
                item.isChecked = true
                selectedType = tabbarItemConfiguration.type
                TabbarClickHandler(this)
                        .showTabbarItem(
                            tabbarItem,
                            tabbarItemConfiguration,
                            item.order,
                            tabbarConfiguration,
                            supportFragmentManager,
                            this,
                            deeplinkMap
                        )
            }
            !isPaused -> {
                item.isChecked = true
                selectedType = tabbarItemConfiguration.type
                TabbarClickHandler(this)
                        .showTabbarItem(
                            tabbarItem,
                            tabbarItemConfiguration,
                            item.order,
                            tabbarConfiguration,
                            supportFragmentManager,
                            this,
                            deeplinkMap
                        )
            }
        }
    }

    /**
     * Runs first in onResume. Below maxVisibleTabCount the planned module is dropped; above it the
     * position falls back to the first tab.
     */
    private fun restoreLastTabBarItem() {
        if (lastTabbarItemPosition < maxVisibleTabCount) {
            TabbarModulesFragment.lastTabbarItem = null
        } else if (lastTabbarItemPosition == maxVisibleTabCount) {
            if (TabbarModulesFragment.lastTabbarItem == null) {
                clearPlannedTabBarItem()
            }
        } else {
            resetLastPosition()
        }
    }

    private fun clearPlannedTabBarItem() {
        TabbarModulesFragment.lastTabbarItem = null
    }

    /**
     * Records the bar position that back navigation and resume return to. Any order at or beyond
     * maxVisibleTabCount maps to the "more" entry, e.g. order 6 with a count of 4 stores 4. A
     * lower order is stored only for module container or full-screen items, so other item kinds
     * keep the previous position.
     */
    private fun updateLastPosition(tabbarItem: TabbarItem, item: MenuItem) {
        // Each selection drops the module planned inside the more page.
        TabbarModulesFragment.lastTabbarItem = null
        if (item.order >= maxVisibleTabCount) {
            lastTabbarItemPosition = maxVisibleTabCount // show "more" tab selected
        } else {
            if (item.order != lastTabbarItemPosition) {
                if ((tabbarItem is TabbarItem.ModuleContainer || (tabbarItem is TabbarItem.FullScreen))) {
                    lastTabbarItemPosition = item.order
                } else if (item.order == 4) {
                    lastTabbarItemPosition = item.order
                }
            }
        }

    }

    /**
     * Returns to the first tab and drops any planned module.
     */
    private fun resetLastPosition() {
        lastTabbarItemPosition = 0
        TabbarModulesFragment.lastTabbarItem = null
    }

    // Select the kiosk tab
    private fun selectKioskTab(view: BottomNavigationView) {
        // In onCreate this runs with the listener removed, so the first entry is only marked
        // selected. selectedType is set to "kiosk" whatever that entry's type is.
        view.selectedItemId = view.menu.getItem(0).itemId
        selectedType = "kiosk"
    }

    /**
     * Only the first four configured items are checked, and they match menu ids 1 to 4. A stored
     * password longer than zero counts as logged in and shows the logout title.
     */
    private fun updateLoginLogoutTitle() {
        for ((position, tabBarItemConfiguration) in tabbarConfiguration.tabbarItems.withIndex()) {
            val menuPosition = position + 1
            if (position >= 0 && position < 4) {
                if (tabBarItemConfiguration.type.equals("loginbuy", ignoreCase = true)) {
                    if (UserPreferences.instance().password?.length!! > 0) {
                        val title = appResources.getString(com.velrotor.reader.R.string.logout)
                        bottomBar.menu.findItem(menuPosition).title = title
                    } else {
                        val title = appResources.getString(com.velrotor.reader.R.string.login)
                        bottomBar.menu.findItem(menuPosition).title = title
                    }
                }
            }
        }
    }

    /**
     * Unless a fragment tagged "GDPR3ConsentDialog" is already shown, this creates the dialog
     * class named in resources through its static newInstance method by reflection. A failing
     * load, lookup, call or cast is printed and skipped. The event subscription below is added on
     * every call, including when the dialog was already present.
     */
    fun showConsentDialog() {
        val prev = supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog")

        if (prev == null) {
            try {
                val c = classLoader.loadClass(appResources.getString(SettingsStrings.consentDialogClassName))
                val m = c.getMethod("newInstance")
                val myObj = m.invoke(null)

                val dialog = myObj as GDPR3ConsentDialog
                dialog.show(supportFragmentManager, "GDPR3ConsentDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Events arrive 100 ms late and the subscription ends with the activity's lifecycle; only
        // FinishedFlow is handled.
        getViewModel(Consent3SharedViewModel::class.java).eventStream
                .compose(bindToLifecycle())
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribe { when (it) {
                   is Consent3SharedViewModel.ViewModelEvents.FinishedFlow -> {
                       // Tracking is only switched on here, never off.
                       if (it.allowTracking) {
                           TrackingUtilities.trackScreenOpening("Splash")
                           appPrefs.trackingEnabled = true
                       }

                        // Save text
                        val prefs3 : ConsentPreferences =
                                ConsentPreferences.instance()
                        // The shown text is stored as one string joined in order from eleven
                        // resource parts.
                        val consentText =
                                appResources.getString(SettingsStrings.consentTextPart1) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart2
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart3
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart4
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart5
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart6
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart7
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart8
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart9
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart10
                                        ) +
                                        appResources.getString(
                                            SettingsStrings.consentTextPart11
                                        )
                        prefs3.consentDialogText = consentText


                        // The consent groups and links are copied from the app configuration as
                        // JSON text; optJSONArray yields null when a setting is missing or not an
                        // array, and the stored value is then cleared to null.
                        val jsonArray = AppConfig.getConfig().settings.optJSONArray("consent_groups")
                        if (jsonArray != null) {
                            val consentGroupData = jsonArray.toString()
                            prefs3.consentGroupData = consentGroupData
                        } else {
                            prefs3.consentGroupData = null
                        }

                        val jsonArray2 = AppConfig.getConfig().settings.optJSONArray("consent_links")
                        if (jsonArray2 != null) {
                            val consentLinkData = jsonArray2.toString()
                            prefs3.consentLinkData = consentLinkData
                        } else {
                            prefs3.consentLinkData = null
                        }

                        appPrefs.haveSeenGDPRDialog = true

                        // The date is stored as text in the dd/MM/yyyy pattern with the device's
                        // default locale, not as a timestamp.
                        val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        val date: Date = Calendar.getInstance().time
                        val dateAsString = dateFormat.format(date)
                        ConsentPreferences.instance().consentDateShown = dateAsString
                        }
                }
                }
    }

    /**
     * Set by onInfoButtonClicked and cleared at the end of onResume; selectMenuItem reads it to
     * limit reselection to the kiosk tab.
     */
    private var isShowingInfo = false

    /**
     * Every configured item with an info button triggers its shortcut, in configuration order.
     * "menu" selects the "more" entry; any other value is matched case-insensitively against the
     * configured types.
     */
    override fun onInfoButtonClicked() {
        // set the info mode
        isShowingInfo = true
        for (i in tabbarConfiguration.tabbarItems) {
            if (i.infoButton != null) {
                // If infobutton enabled
                var action = ""
                try {
                    action = i.infoButton?.shortcutToTabbarType.toString()
                } catch (e: JSONException) {
                    // When reading the shortcut throws, action stays empty, so the error toast in
                    // the else branch below shows as well.
                    Toast.makeText(this,
                            appResources.getString(SettingsStrings.infoButtonError),
                            Toast.LENGTH_SHORT).show()
                }
                if (action.isNotEmpty()) {
                    if (action.equals("menu", ignoreCase = true)) {
                        // Index maxVisibleTabCount is where setupBottomBar puts the "more" entry.
                        bottomBar.selectedItemId =
                                bottomBar.menu.getItem(maxVisibleTabCount).itemId
                    } else {
                        for (tabbarItem in tabbarConfiguration.tabbarItems) {
                            if (tabbarItem.type.equals(action, ignoreCase = true)) {
                                // Find the tabitem type to switch to
                                val id = tabbarItem.tabbarId!!
                                // Items whose tabbarId is below maxVisibleTabCount - 1 are
                                // selected through the bar, using the id of the menu entry at
                                // index tabbarId minus one. For example, tabbarId 2 with a count
                                // of 4 reads the entry at index 2. Setting selectedItemId fires
                                // the listener once onResume has installed it; all other items are
                                // shown directly with order 0.
                                if (id < maxVisibleTabCount - 1) {
                                    // Show tabbar item and select it only
                                    // if it is not in the more menu
                                    bottomBar.selectedItemId =
                                            bottomBar.menu.getItem(id).itemId - 1
                                } else
                                    // Call handler in the normal way
                                    TabbarClickHandler(this).showTabbarItem(
                                        tabbarItemFactory.getTabBarItem(tabbarItem.type),
                                        tabbarItem,
                                        0,
                                        tabbarConfiguration,
                                        supportFragmentManager,
                                        this,
                                        deeplinkMap
                                    )
                            }
                        }
                    }
                } else {
                    Toast.makeText(this,
                            appResources.getString(SettingsStrings.infoButtonError),
                            Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * A tab that needs login opens the logout dialog instead.
     */
    override fun onLoginRequired() {
        showLogoutDialog(this)
    }

    /**
     * The message is the stored username, a blank line and the logout text. Confirming logs out
     * and refreshes the login tab title, and both buttons cancel the dialog. Any dismissal
     * reselects the entry at the remembered position through selectMenuItem.
     */
    private fun showLogoutDialog(context: Context) {
        val builder = MaterialAlertDialogBuilder(context, R.style.appDialogTheme)
        val logoutMessageText =
                UserPreferences.instance().username + " \n\n" + appResources.getString(
                    SettingsStrings.logoutMessage
                )
        builder.setTitle(SettingsStrings.logoutTitle)
                .setMessage(logoutMessageText)
                .setCancelable(true)
                .setPositiveButton(appResources.getString(SettingsStrings.logoutTitle))
                { dialog, which ->
                    authenticateManager.logout(this)
                    updateLoginLogoutTitle()
                    dialog.cancel()
                }
                .setNegativeButton(SettingsStrings.cancel)
                { dialog, which -> dialog.cancel() }
                .setOnDismissListener { _ ->
                    val item = bottomBar.menu.getItem(lastTabbarItemPosition)
                    selectMenuItem(item)
                }
        val dialog = builder.create()
        dialog.show()
    }

    // Select menu or kiosk tab etc
    override fun deeplinkNavigateToTabbarItem(type: String, map: Map<String, String>) {
        // The flag is static on TabbarClickHandler. deeplinkMap is passed to every later
        // showTabbarItem call.
        TabbarClickHandler.skipReselect = true
        deeplinkMap = map
        // Without this, the next onResume would reselect the remembered tab over the deep-link
        // target.
        skipResumeSelection = false
        selectTabByType(type)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_universe)
        // Clamps maxVisibleTabCount before setupBottomBar uses it to split tabs from the "more"
        // entry.
        checkTabPosition()
        isStarting = true
        moveAudioOverlayAboveBottomBar()
        setupBottomBar(tabbarConfiguration)
        bottomBar = findViewById(R.id.bottom_navigation)

        // With no listener attached, selecting the kiosk tab below does not call
        // onMenuItemSelected; onResume installs the listener later.
        bottomBar.setOnNavigationItemSelectedListener(null)
        selectKioskTab(bottomBar)

        // Phones are locked to portrait; tablets keep rotation.
        if (!Application.getVR().getBoolean(com.velrotor.reader.R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val extras = intent.extras
        val showKonamiCode = extras?.getBoolean("com.velrotor.reader.debug_show_info", false)
        // The debug extra opens the settings tab with "show_konami_menu" set to "true" in the
        // deep-link map.
        if (showKonamiCode == true) {
            TabbarClickHandler.skipReselect = true
            deeplinkNavigateToTabbarItem("settings", mapOf("show_konami_menu" to showKonamiCode.toString()))
        }
        if (extras?.getBoolean("showConsentDialog", false) == true) {
            showConsentDialog()
        }
        // listen for the podcast message
        val podcastPrefs = getSharedPreferences("dk.velrotor.podcastModule",
                Context.MODE_PRIVATE)
        // Each observer watches a boolean flag in its own module's SharedPreferences file and is
        // built with that preferences instance and this activity.
        SharedPreferencesLiveData.booleanLiveData(podcastPrefs,
                "podcastLinkClicked",
                false)
                .observe(this, FunctionObserver(UniverseActivityPodcastLinkObserver(podcastPrefs,
                        this)))

        // listen for the YouTubeMoreVideos message
        val youtubePrefs = getSharedPreferences("dk.velrotor.youtubeModule",
                Context.MODE_PRIVATE)
        SharedPreferencesLiveData.booleanLiveData(youtubePrefs,
                "youtubeMoreVideos",
                false)
                .observe(this, FunctionObserver(UniverseActivityYoutubeMoreVideosObserver(youtubePrefs, this)))

        // Back presses always go to resumePlannedTabBarItem instead of the default back behavior.
        onBackPressedDispatcher.addCallback(this) {
            resumePlannedTabBarItem()
        }
        // Bundle.getInt yields 0 for a missing key, so any intent that has extras but no tab index
        // sets the remembered position to 0.
        intent.extras?.getInt("extra_tab_bar_item")?.let {
            updateLastPositionFromIntent(it)
        }
        // Deep links are only handled on a fresh start, not when the activity is recreated with
        // saved state.
        if (bundle == null) {
            handleDeepLinking(intent, this, appResources, kioskRepository, navigator, userPrefs)
        }

    }

    /**
     * Both flags are reset first, so an intent without extras opens nothing. The default external
     * id comes from resources and is used when the key is absent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        showConsentDialog = false
        openExternalApplication = false
        if (bundle != null) {

            showConsentDialog =
                    bundle.getBoolean("showConsentDialog", false)
            openExternalApplication =
                    bundle.getBoolean("openExternalApplication", false)
            externalApplicationId = bundle.getString(
                    "externalApplicationId",
                    ContextHolder.getInstance().appResources.getString(SettingsStrings.defaultExternalApplicationId)
            )
        }

        if (showConsentDialog) {
            // Once onResume has installed the listener, selecting the kiosk tab here also runs
            // onMenuItemSelected.
            selectKioskTab(bottomBar)
            showConsentDialog()
        }
        if (openExternalApplication) {
            if (externalApplicationId != null) {
                ApplicationUtility.openExternalApplication(this,
                        externalApplicationId!!)
            }
        }
    }

    /**
     * Marks the activity as paused, so selectMenuItem's last branch stops acting until onResume
     * clears the flag.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()

        // Runs first so that a position beyond the "more" entry is reset to 0 before it is used as
        // a menu index.
        restoreLastTabBarItem()
        var itemView:MenuItem =
            bottomBar.menu.getItem(lastTabbarItemPosition) // default

        // When a deep link has already picked the tab, this resume only re-arms the switch; the
        // bookmarks tab is also left untouched.
        if (skipResumeSelection) {
             if (selectedType != "bookmarks") {
                 selectMenuItem(itemView)
             }
        } else {
            skipResumeSelection = true
        }
        // configure & show if any auto-download message should be shown
        val sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        // A message left in the user_preferences file is shown once and then overwritten with an
        // empty string; commit writes it synchronously.
        var autoDownloadMessage =
            sp.getString("auto_download_finished_message", "")
        if (!autoDownloadMessage.isNullOrEmpty()) {
            Toast.makeText(this,
                autoDownloadMessage,
                Toast.LENGTH_LONG)
                .show()
            // Reset message for future use
            autoDownloadMessage = ""
            sp.edit().putString("auto_download_finished_message", autoDownloadMessage).commit()
        }
        showPushNotification()
        showPullNotification(this)
        showAutoDeleteSuggestionMessage(this)
        updateLoginLogoutTitle()
        moveAudioOverlayAboveBottomBar()
        // These flags are cleared only after the reselection above, so that call still sees the
        // state from before the resume.
        isStarting = false
        // A info session ended now
        isShowingInfo = false
        // not in OnPause
        isPaused = false
        // Installed last on each resume, replacing the previous listener; selectMenuItem only sets
        // isChecked, so it never goes through this listener.
        bottomBar.setOnNavigationItemSelectedListener { item: MenuItem ->
            onMenuItemSelected(
                item,
                tabbarConfiguration
            )
        }
        hideKeyboard()
    }

    // Called on back press
    fun resumePlannedTabBarItem() {
        // Back navigation by remembered position: on the first tab the activity finishes. On the
        // "more" entry, a planned module is dropped first and a second press returns to the first
        // tab. Any other tab returns to the first tab, e.g. position 2 becomes 0 and the first
        // entry is reselected.
        try {
            when (lastTabbarItemPosition) {
                0 -> finish()
                maxVisibleTabCount -> {
                    if (TabbarModulesFragment.lastTabbarItem != null) {
                        TabbarModulesFragment.lastTabbarItem = null
                    } else {
                        resetLastPosition()
                    }
                }
                else -> resetLastPosition()
            }
        } catch (e: Exception) {
            // On any exception the position is reset to the first tab.
            resetLastPosition()
            Logging.debug(className, "Error on resumePlannedTabBarItem")
        } finally {
            // Runs in every case, including after finish().
            val item = bottomBar.menu.getItem(lastTabbarItemPosition)
            selectMenuItem(item)
        }
    }

    // Build bottombar
    private fun setupBottomBar(tabbarConfiguration: TabbarConfiguration) {
        // Menu order is the configuration index. With 6 items and a count of 4, indices 0 to 3
        // become tabs, index 4 becomes the "more" entry with its own tabbarId, the shared title
        // and the icon, and index 5 gets no menu entry. With 4 or fewer items, all are added as
        // tabs and there is no "more" entry.
        val mBottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabbarConfiguration.tabbarItems.forEachIndexed { index, item ->
            val udbItem = DefaultTabBarUtil(appResources, item).checkTabBar()
            if (tabbarConfiguration.tabbarItems.size > maxVisibleTabCount) {
                when (index) {
                    // Visible tabs
                    in 0 until maxVisibleTabCount -> addTabBarItem(udbItem, mBottomNavigationView, index)
                    maxVisibleTabCount -> {
                        val title = ContextHolder.getInstance().appResources.getString(SettingsStrings.moreTabTitle)
                        mBottomNavigationView.menu.add(0,
                                udbItem.tabbarId!!,
                                index,
                                title).setIcon(NewsModulesDrawableIds.idFirst)
                    }
                }
            } else {
                addTabBarItem(udbItem, mBottomNavigationView, index)
            }
        }
    }

    /**
     * Maps a tab index from the launching intent. Indices up to maxVisibleTabCount are stored as
     * they are; larger ones select the "more" entry and set TabbarModulesFragment.pendingPosition
     * to the offset inside it. For example, index 6 with a count of 4 gives position 4 and pending
     * position 1.
     */
    private fun updateLastPositionFromIntent(tabIndex: Int) {

        if (tabIndex < maxVisibleTabCount) { // Standard menu
            lastTabbarItemPosition = tabIndex
        } else if (tabIndex == maxVisibleTabCount) {
            lastTabbarItemPosition = tabIndex
        } else { // Use more page
            lastTabbarItemPosition = maxVisibleTabCount
            TabbarModulesFragment.pendingPosition = (tabIndex - maxVisibleTabCount) - 1
        }
    }

    // Add a tabbar item to the bottom bar at the given order
    private fun addTabBarItem(item: TabbarItemConfiguration, mBottomNavigationView: BottomNavigationView, menuId: Int) {
        // The item's tabbarId becomes the menu id and must not be null. The icon name is looked up
        // as a drawable in this package; getIdentifier returns 0 when none exists, and the entry
        // then has no icon.
        val icon = item.tabbarIcon
        val mItem =
                mBottomNavigationView.menu.add(0, item.tabbarId!!, menuId, item.tabbarTitle)
        if (icon.isNullOrEmpty().not()) {
            val identifier = appResources.getIdentifier(
                    item.tabbarIcon!!,
                    "drawable", packageName)
            if (identifier > 0) {
                mItem.setIcon(identifier)
            }
        }
    }

    companion object {
        /**
         * Number of regular tabs before the "more" entry; checkTabPosition resets it to 4 when it
         * is outside 1 to 4.
         */
        var maxVisibleTabCount = 4
        /** The order of the "more" tab, which opens the menu of the remaining items. */
        val tabbarRequestCode: Int get() = maxVisibleTabCount
        /**
         * Kept in the companion, so it is shared by all instances of this activity and survives
         * recreation within the same process. It is used as an index into bottomBar.menu in
         * onResume, resumePlannedTabBarItem and the logout dialog.
         */
        private var lastTabbarItemPosition = 0

        /**
         * Called at the start of onCreate; for example, 0 or 7 becomes 4, while 3 is kept.
         */
        private fun checkTabPosition() {
            if (maxVisibleTabCount < 1 || maxVisibleTabCount > 4 ) {
                maxVisibleTabCount = 4 // Default value
            }
        }
    }

}
