/*
 * Builds the settings screen from an XML preference resource stored in the reader preferences
 * file. It then attaches one helper object per settings group. newInstance puts the deeplink map
 * into the arguments, and onCreatePreferences reads it back after the groups exist. The
 * notification-permission launcher is registered as a field and reports its result to the push
 * group. Deeplink clicks fire only on first creation.
 */
package dk.velrotor.news_modules.ui

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.AppPrefs
import dk.velrotor.news_modules.ui.settings.group.AccountPreferences
import dk.velrotor.news_modules.ui.settings.group.AutoDownloadSettings
import dk.velrotor.news_modules.ui.settings.group.GooglePushPreferences
import dk.velrotor.news_modules.ui.settings.group.MobileNetworkSettings
import dk.velrotor.news_modules.ui.settings.group.StorageSettings
import dk.velrotor.news_modules.ui.settings.group.TrackingPreferences

/**
 * The settings tab (tab bar type "settings"): the groups account, auto download, push, mobile
 * network, storage and tracking over the reader preferences. The deeplink map may ask for the
 * version screen with its debug menu (show_konami_menu=true) or for the auto delete choice
 * (open_auto_delete=true, from the settings screen).
 */
class DeeplinkFragment : PreferenceFragmentCompat() {

    companion object {
        /**
         * The bundle key under which newInstance stores the map and onCreatePreferences reads it.
         */
        private const val ARG_DEEPLINK_MAP = "deeplink_map"

        @JvmStatic
        fun newInstance(deeplinkMap: Map<String, String>): DeeplinkFragment {
            val fragment = DeeplinkFragment()
            // The map is copied into a HashMap because putSerializable needs a Serializable type.
            // The copy also detaches the arguments from the caller's map.
            fragment.arguments = Bundle().apply { putSerializable(ARG_DEEPLINK_MAP, HashMap(deeplinkMap)) }
            return fragment
        }
    }

    /**
     * This is kept so the permission callback can reach the push group. It stays null until
     * onCreatePreferences runs.
     */
    private var pushPreferences: GooglePushPreferences? = null

    /**
     * registerForActivityResult has to be called before the fragment is created, which the field
     * initialiser guarantees. The granted flag is handed to the push group.
     */
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pushPreferences?.setPushEnabled(granted)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The file name must be set before setPreferencesFromResource, so the inflated preferences
        // read and write the reader preferences file.
        preferenceManager.sharedPreferencesName = AppPrefs.READER_PREFERENCES
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        // The cast throws if the host activity is not a BaseKtActivity.
        val host = requireActivity() as BaseKtActivity
        val resources = ContextHolder.getInstance().appResources
        // The preference manager is set up by this point, so the non-null assertion holds here.
        val prefs = preferenceManager.sharedPreferences!!
        val screen = preferenceScreen
        // Only the push group is stored; the other groups are constructed and not referenced
        // again.
        AccountPreferences(host.authenticateManager, resources, host, context, childFragmentManager, id, this)
        AutoDownloadSettings(resources, context, prefs, screen, this, host.authenticateManager, host.kioskRepository)
        pushPreferences = GooglePushPreferences(notificationPermission, context, resources, prefs, screen, this)
        MobileNetworkSettings(resources, context, prefs, screen, this)
        StorageSettings(host, resources, prefs, this)
        TrackingPreferences(resources, screen, this)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val deeplinkMap = arguments?.getSerializable(ARG_DEEPLINK_MAP) as? Map<String, String>
        // The check on savedInstanceState makes the click happen only on first creation, not again
        // after a recreation. Only the exact string "true" triggers it.
        if (savedInstanceState == null && deeplinkMap?.get("show_konami_menu") == "true") {
            findPreference<Preference>("app_summary")?.performClick()
        }
        // If no preference has this key, the safe call skips the click.
        if (savedInstanceState == null && deeplinkMap?.get("open_auto_delete") == "true") {
            findPreference<Preference>("auto_delete")?.performClick()
        }
    }
}
