/*
 * Shows a kiosk's pages in a tabbed ViewPager2, built from the TabbarItemConfiguration passed in
 * the fragment arguments. onViewCreated picks the user's region with setupRegions, builds the
 * pager adapter with setupPages, binds tab titles and restores the last tab from the
 * "selected_top_tab" preference. Choosing another region in the picker saves it, re-registers push
 * titles, fades the pager out and fetches ads. onResume rebuilds the pages once five minutes have
 * passed since the last build, and acts on deeplink entries in the host activity's deeplinkMap.
 * suppressTabSelect, selectedTab and lastLoadTime carry state between these steps, so setupPages
 * must run after setupRegions.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.RegionPickerPopupView
import com.velrotor.reader.receivers.CloudMessagingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable

open class ModulesPagesContainer : ModulesPagesHiltFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Assigned in onViewCreated only when the configuration argument is present.
     */
    internal lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var infoButton: ImageView
    /**
     * Stays null when the layout has no region_button ImageView, so every use goes through a null
     * check or a non-null assertion.
     */
    private var regionButton: ImageView? = null
    internal var pagerAdapter: ModulePagerAdapter? = null
    internal var configurationItem: Serializable? = null
    internal var regionPicker: RegionPickerPopupView? = null
    internal var selectedRegion: RegionItemConfiguration? = null
    private var listener: ModulesPagesListener? = null
    /**
     * True only until the first setupPages call, so the first build keeps the tab restored from
     * preferences instead of jumping to selectedTab.
     */
    private var suppressTabSelect: Boolean = false
    /**
     * Tab that setupPages re-selects when it rebuilds the adapter; onPause copies it from the
     * preference, and onResume resets it to 0.
     */
    private var selectedTab: Int = 0
    /**
     * Set by each setupPages call; onResume compares it with the current time to decide on a
     * reload.
     */
    private var lastLoadTime: Long = 0

    private val tabbarConfiguration = AppConfig.getConfig().tabbarConfiguration
    private var deeplinkTitle: String? = null
    private var deeplinkGoto: String? = null

    interface ModulesPagesListener {
        fun onInfoButtonClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ModulesPagesListener, or this cast throws
        // ClassCastException.
        listener = context as ModulesPagesListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A boolean resource picks between two layouts; both must contain the view ids looked up
        // in onViewCreated.
        return if (ContextHolder.getInstance().getAppResources().getBoolean(BoolRes.modules_pages_alternate_layout)) {
            inflater.inflate(LayoutRes.fragment_modules_pages_alternate, container, false)
        }
        else {
            inflater.inflate(LayoutRes.fragment_modules_pages, container, false)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key matches the one written by newInstance.
        val config = arguments?.getSerializable("configuration.key")
        configurationItem = config
        suppressTabSelect = true

        if (configurationItem != null) {
            infoButton = view.findViewById(IdRes.kiosk_info_button)
            viewPager = view.findViewById(IdRes.modules_view_pager)
            tabLayout = view.findViewById(IdRes.module_pages_tab_layout)

            // Make swipe impossible
            viewPager.isUserInputEnabled = false

            // The cast assumes the argument is a TabbarItemConfiguration, as newInstance supplies.
            val configuration = configurationItem as TabbarItemConfiguration
            updateInfoButton()

            // Must run before setupPages because it sets selectedRegion; it throws when the tabbar
            // has no regions.
            setupRegions(configuration, view)
            setupPages(configuration, selectedRegion)
            // Filtered the same way as the adapter's pages, so tab positions line up with pager
            // positions.
            val pages = getPages(configuration)
            // The tab title may be replaced by the title checked for the first module of the page
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                val tabTitle = pages[position].pageBarTitle
                try {
                    val uti = DefaultModuleUtil(appResources)
                    // Null modules or an empty module list throws here, and the catch falls back
                    // to pageBarTitle; a null checked title leaves the tab text as it is.
                    val checkedTitle = uti.checkModuleTitle(pages[position].modules!![0].type, pages[position].pageBarTitle)
                    if (checkedTitle != null) {
                        tab.text = checkedTitle
                    }
                } catch (e: Exception) {
                    tab.text = tabTitle
                }
            }.attach()

            // Restores the last tab without animation, using the value written by onTabSelected
            // and onDestroy.
            viewPager.setCurrentItem(
                ReaderPreferenceUtilities.getPreferencesInt("selected_top_tab", 0),
                false
            )
            infoButton.setOnClickListener {
                listener?.onInfoButtonClicked()
            }
        }
        // Added after the initial setCurrentItem, so restoring the tab here does not reach
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * Builds a fresh adapter on every call, whether on first load, after a region change or on
     * reload.
     */
    internal fun setupPages(tabbarModel: TabbarItemConfiguration, selectedRegion: RegionItemConfiguration?) {
        lastLoadTime = System.currentTimeMillis()
        val pages = getPages(tabbarModel)
        val pa = ModulePagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, pages, selectedRegion, tabbarModel)
        pagerAdapter = pa
        // The fade-in starts before the adapter is swapped, so the new pages fade in.
        TransitionManager.beginDelayedTransition(viewPager, Fade(Fade.IN))
        viewPager.adapter = pa
        // Skipped on the first build; on later rebuilds both the tab row and the pager move to
        // selectedTab.
        if (!suppressTabSelect) {
            tabLayout.getTabAt(selectedTab)?.select()
            viewPager.setCurrentItem(selectedTab, false)
        }
        suppressTabSelect = false
    }

    internal fun executeLoadAds() {
        // The ads fetch runs on the IO dispatcher and is cancelled with the fragment's lifecycle
        // scope.
        lifecycleScope.launch(Dispatchers.IO, block = ModulesPagesContainerAdsFetcher())
    }

    /**
     * On big screens, drops every page that has a VLModuleMobileEdition module. For pages [A with
     * VLModuleMobileEdition, B] the result is [B]. Pages with null modules are kept.
     */
    private fun getPages(pages: TabbarItemConfiguration): List<PagesItemConfiguration> {
        val pageList = pages.pages as MutableList<PagesItemConfiguration>
        return if (Screen.isBigScreen()) {
            pageList.filter {
                !(it.modules?.firstOrNull { module ->
                    module.type == "VLModuleMobileEdition"
                } != null)
            }
        } else pageList
    }

    private fun hideRegionButton(view: View) {
        // as? yields null when the view is missing or is not an ImageView, and the button then
        // stays null.
        regionButton = view.findViewById<View>(IdRes.region_button) as? ImageView
        regionButton?.visibility = View.GONE
    }

    /**
     * Only wires the click listener; the button keeps the visibility set in the layout.
     */
    private fun showRegionButton(view: View, list: List<RegionItemConfiguration?>) {
        regionButton = view.findViewById<View>(IdRes.region_button) as? ImageView
        regionButton?.let {
            it.setOnClickListener {
                showRegionPickerView(list)
            }
        }
    }

    private fun showRegionPickerView(list: List<RegionItemConfiguration?>) {
        regionPicker = RegionPickerPopupView(requireContext(), appResources)
        // Requires regionButton to be set by showRegionButton. Null region entries are dropped
        // before the picker shows them.
        regionPicker?.show(regionButton!!, list.filterNotNull(), selectedRegion)

        // Picking the region that is already selected only dismisses the picker.
        regionPicker?.selectedRegionFlow?.onEach { region ->
            if (region != selectedRegion) {
                // While offline, the old region and pages stay and a toast is shown.
                if (!NetworksUtility.isNetworkAvailable()) {
                    regionPicker?.dismiss()
                    Toast.makeText(
                        activity,
                        ContextHolder.getInstance().getAppResources().getString(SettingsStrings.no_network_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@onEach
                }
                selectedRegion = region
                pagerAdapter = null
                val tabbarMarked = configurationItem as TabbarItemConfiguration
                // Throws if the picked region has no id.
                UserConfig.saveSelectedRegion(region.id!!, tabbarMarked.tabbarId.toString())
                registerPushNotificationTitles()

                val transition = Fade(Fade.OUT)
                // Hands this fragment and the tabbar configuration to TransitionEndListener,
                // attached to the fade-out that clears the adapter.
                transition.addListener(TransitionEndListener(this@ModulesPagesContainer, tabbarMarked))
                TransitionManager.beginDelayedTransition(viewPager, transition)
                viewPager.adapter = null
                executeLoadAds()
            }
            regionPicker?.dismiss()
        }?.launchIn(lifecycleScope)
    }

    /**
     * For each tabbar in the first navigation item that has regions, finds the stored region and
     * appends its "titles" JSON array text, then flattens the result to a comma list. Example:
     * ["a","b"]["c"] becomes ["a","b,c"], then a","b,c"], then a","b,c, and finally a,b,c.
     * Removing backslashes turns JSONArray's escaped slashes into plain ones.
     */
    open fun getPushNotificationTitles(): String {
        var pushTitles = ""
        if (AppConfig.getConfig().navigation.items.getJSONObject(0) != null) {
            // Takes the first navigation item's values in key order; the first of these is read as
            // the tabbar array.
            val tabbars = AppConfig.getConfig().navigation.items.getJSONObject(0).toJSONArray(AppConfig.getConfig().navigation.items.getJSONObject(0)?.names())

            tabbars?.getJSONArray(0)?.let {

                JSONHelper.iterator(it)?.asSequence()?.filter { item -> item.has("regions") }?.forEach {
                    val tabbarId = it.getString("tabbar_id")
                    val selectedRegionId = UserConfig.getSelectedRegion(tabbarId)
                    val regionList = it.getJSONArray("regions")
                    // Keeps the first region accepted by ModulesPagesContainerSelectedRegionFilter
                    // for the stored id; with no match, this tabbar adds nothing.
                    val region = JSONHelper.iterator(regionList).asSequence()
                        .filter(ModulesPagesContainerSelectedRegionFilter(selectedRegionId))
                        .firstOrNull()
                    region?.let {
                        pushTitles += it.getJSONArray("titles")
                    }
                }
            }
        }
        pushTitles = pushTitles.replace("\\", "")
        pushTitles = pushTitles.replace("\"][\"", ",")
        pushTitles = pushTitles.replace("[\"", "")
        pushTitles = pushTitles.replace("\"]", "")
        pushTitles = pushTitles.replace("\",\"", ",")
        return pushTitles
    }

    open suspend fun registerPushCoroutine(registrationId: String) {
        withContext(Dispatchers.IO) {
            CloudMessagingUtilities.sendRegisterNotification(registrationId)
        }
    }

    /**
     * Stores the titles in "push_titles" first; the registration is sent only when a registration
     * id exists.
     */
    open fun registerPushNotificationTitles() {
        ReaderPreferenceUtilities.setPreferenceValue("push_titles", getPushNotificationTitles())
        val registrationId = CloudMessagingUtilities.getRegistrationId()
        if (!TextUtils.isEmpty(registrationId)) {
            lifecycleScope.launch { registerPushCoroutine(registrationId) }
        }
    }

    private fun updateInfoButton() {
        for (tabbar in tabbarConfiguration.tabbarItems) {
            if (tabbar.infoButton != null) {
                // Every tabbar with an info button sets the image, so the last one in the list
                // wins; a null icon throws.
                val image = appResources.getIdentifier(tabbar.infoButton?.icon!!, "drawable", requireActivity().packageName)
                infoButton.setImageResource(image)
            }
        }
    }

    /**
     * A stored id that matches no region falls back to the first region and saves it; an empty
     * region list throws NoSuchElementException at first().
     */
    private fun setupRegions(configuration: TabbarItemConfiguration, view: View) {
        if (configuration.region == null) {
            throw InvalidConfigurationException(
                "Kiosk with tabbar id " + configuration.tabbarId + " don't have any regions configurated.",
            )
        }
        val regions = configuration.region

        val selectedRegionId = UserConfig.getSelectedRegion(configuration.tabbarId.toString())
        selectedRegion = regions?.firstOrNull { it.id == selectedRegionId }

        if (selectedRegion == null) {
            selectedRegion = regions!!.first()
            regions.first().id?.let { UserConfig.saveSelectedRegion(it, configuration.tabbarId.toString()) }
        }

        registerPushNotificationTitles()

        if (regions!!.size > 1) {
            showRegionButton(view, regions)
            // When the stored id is -1, the picker opens by itself after one second; the isAdded
            // check skips it if the fragment has been detached by then.
            if (selectedRegionId == -1) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (isAdded && view != null) {
                        showRegionPickerView(regions)
                    }
                }, 1000)
            }
        } else {
            hideRegionButton(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // cleanup viewpager adapter
        viewPager.adapter = null
        suppressTabSelect = false
        // Writes back selectedTab, which onPause copied from the same preference.
        ReaderPreferenceUtilities.setPreferenceValue("selected_top_tab", selectedTab)
    }

    override fun onPause() {
        super.onPause()
        regionPicker?.apply {
            dismiss()
        }
        selectedTab = ReaderPreferenceUtilities.getPreferencesInt("selected_top_tab", 0)
    }

    override fun onResume() {
        super.onResume()
        val newResume = System.currentTimeMillis()
        // A reload further down then selects the first tab, because setupPages re-selects
        // selectedTab.
        selectedTab = 0
        viewPager.requestFocus()
        // 5 * 60 * 1000 = 300000 ms; setupPages resets lastLoadTime, so the next reload waits
        // another five minutes.
        if (newResume - lastLoadTime > 5 * 60 * 1000) {
            Logging.debug(this, "** ModulesPagesContainer onResume : reload kiosk")
            lifecycleScope.launch(Dispatchers.Main) {
                pagerAdapter = null
                // cleanup views
                viewPager.adapter = null
                val tabbarConfig = (configurationItem as TabbarItemConfiguration)
                setupPages(tabbarConfig, selectedRegion)
            }
        }

        // A deeplink "title" selects the region whose listOfTitles contains it, saves that region
        // and rebuilds the pages. The break leaves only the title loop, so later regions are still
        // checked.
        deeplinkTitle = (activity as BaseKtActivity).deeplinkMap["title"] as String?
        if (deeplinkTitle != null && deeplinkTitle!!.length > 0) {
            val tabbarConfig = (configurationItem as TabbarItemConfiguration)
            tabbarConfig?.let { it ->
                val regions = it.region
                if (regions != null) {
                    for (region in regions) {
                        if (region.listOfTitles?.isNotEmpty() == true) {
                            for (title in region.listOfTitles!!) {
                                if (title == deeplinkTitle) {
                                    selectedRegion = region
                                    val regionId = region.id
                                    val tabbarId = (configurationItem as TabbarItemConfiguration).tabbarId
                                    if (regionId != null && tabbarId != null) {
                                        UserConfig.saveSelectedRegion(regionId, tabbarId.toString())
                                    }
                                    // cleanup views
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        pagerAdapter = null
                                        viewPager.adapter = null
                                        val tabbarConfiguration = (configurationItem as TabbarItemConfiguration)
                                        setupPages(tabbarConfiguration, selectedRegion)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }

            deeplinkGoto = (activity as BaseKtActivity).deeplinkMap["goto"] as String?
            deeplinkGoto?.let {
                if (it.isNotEmpty()) {
                    // Selects the tab of a page holding a module whose type contains
                    // VLModuleArchive. The break ends only the module loop, so a later matching
                    // page selects its own tab afterwards. Indexes come from the same filtered
                    // list as the tabs.
                    if (deeplinkGoto == "archive") {
                        val tabbarConfiguration = (configurationItem as TabbarItemConfiguration)
                        val pages = getPages(tabbarConfiguration)
                        for (page in pages) {
                            val modules = page.modules ?: continue
                            for (module in modules) {
                                if (module.type?.contains("VLModuleArchive") == true) {
                                    val index = pages.indexOf(page)
                                    tabLayout.selectTab(tabLayout.getTabAt(index))
                                    break
                                }
                            }
                        }
                    }
                }
            }
            (activity as BaseKtActivity).cleanDeepLinkMap()
            // Cleared so the next resume sees no title unless the host sets one again.
            deeplinkTitle = null
        }

        val kioskcontainerIndex = (activity as BaseKtActivity).deeplinkMap["kioskcontainer"] as String?
        kioskcontainerIndex?.let {
            // A value that is not an integer is ignored. Example: "2" with three pages moves the
            // pager to position 2; out-of-range values leave the page unchanged, but
            // cleanDeepLinkMap still runs while an adapter exists.
            val index = it.toIntOrNull() ?: return@let
            pagerAdapter?.let { pa ->
                if (pa.itemCount > index) {
                    viewPager.setCurrentItem(index)
                    (activity as BaseKtActivity).cleanDeepLinkMap()
                }
                (activity as BaseKtActivity).cleanDeepLinkMap()
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Every selection is persisted, so onViewCreated and onPause read the most recent tab.
            ReaderPreferenceUtilities.setPreferenceValue("selected_top_tab", it.position)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    companion object {
        /**
         * Packs the configuration under "configuration.key", the key onViewCreated reads.
         */
        fun newInstance(configItem: TabbarItemConfiguration) : ModulesPagesContainer {
            val instance = ModulesPagesContainer()
            val args = bundleOf("configuration.key" to configItem)
            instance.arguments = args
            return instance
        }
    }
}
