/*
 * Controls the push-notification checkbox. It removes the whole push category when resource flags
 * hide messaging or turn cloud messaging off. Otherwise the initial state is the stored value
 * combined with whether the system allows notifications. A change is applied directly when turning
 * push off, or when turning it on with notifications allowed. Otherwise the change is refused and
 * the user is sent to grant permission, through the runtime permission on API 33+ or through the
 * notification settings screen. setPushEnabled is the one path that updates the checkbox, the
 * stored flag and the registration with CloudMessagingUtilities together.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.receivers.CloudMessagingUtilities

import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * The caller owns permissionResult. This class only launches it, so any change after a granted
 * permission depends on the caller's callback.
 */
class GooglePushPreferences(
    private val permissionResult: ActivityResultLauncher<String>,
    private val context: Context?,
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat
) {

    private val pushCategory = pref.findPreference<Preference>("com.velrotor.reader.google_push_messaging") as CustomPreferenceCategory?
    private val cloudMessagingPreference = pref.findPreference<Preference>("com.velrotor.reader.google_cloud_messaging_enabled") as CustomCheckBoxPreference?

    init {
        updateTitles()
        setupCloudMessaging()
    }

    private fun updateTitles() {
        pushCategory?.setTitle(resources.getString(R.string.google_push_messaging))
        cloudMessagingPreference?.setTitle(resources.getString(R.string.google_push_messaging_allow))
    }

    private fun setupCloudMessaging() {
        // Either flag is enough to remove the push category.
        val hideGoogleMessaging = Application.vR.getBoolean(R.bool.hide_google_cloud_messaging_option)
        val cloudMessagingDisabled = !Application.vR.getBoolean(R.bool.use_cloud_messaging)
        if (hideGoogleMessaging || cloudMessagingDisabled) {
            settingPage.removePreference(pushCategory as Preference)
        } else {
            val checkDefault = resources.getBoolean(R.bool.google_cloud_messaging_default_value)
            // The stored flag falls back to the default from resources when it has never been
            // written.
            var checked = mSharedPreferences.getBoolean("com.velrotor.reader.google_push_messaging", checkDefault)
            val manager = ContextHolder.getInstance().appResources.notificationManager
            // Disabled system notifications take precedence over the stored value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && manager != null) {
                checked = checked && manager.areNotificationsEnabled()
            }
            cloudMessagingPreference?.setSummary(ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.google_push_messaging_summary))
            // Called during init, this writes the resolved value back and registers or
            // unregisters. For example, stored true with notifications switched off in system
            // settings becomes false both in storage and on the checkbox.
            setPushEnabled(checked)
            cloudMessagingPreference?.setOnPreferenceChangeListener { _, newValue ->
                val checkDefault = resources.getBoolean(R.bool.google_cloud_messaging_default_value)
                mSharedPreferences.getBoolean("com.velrotor.reader.google_push_messaging", checkDefault)
                val manager = ContextHolder.getInstance().appResources.notificationManager
                // Below API 24, or when there is no notification manager, permission is assumed
                // granted.
                var permissionGranted = true
                if (Build.VERSION.SDK_INT >= 24 && manager != null) {
                    permissionGranted = manager.areNotificationsEnabled()
                }
                val enabled = newValue as Boolean
                // Turning push off is always accepted. Turning it on is accepted only when
                // notifications are allowed, and returning true lets the checkbox take the new
                // state.
                if (!enabled || permissionGranted) {
                    setPushEnabled(enabled)
                    true
                } else {
                    val message = resources.getString(R.string.allow_notifications_device_setting)
                    if (Build.VERSION.SDK_INT >= 33 && manager != null) {
                        // Android 13+ asks for the notification permission at runtime
                        permissionResult.launch(Manifest.permission.POST_NOTIFICATIONS)
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        false
                    } else {
                        // Below API 33, an error dialog is shown, and its OK button opens the
                        // app's notification settings. With a null context no dialog appears, but
                        // the change is still refused.
                        if (context != null) {
                            // One listener serves both buttons and tells them apart by the button
                            // id.
                            val clickListener = DialogInterface.OnClickListener { di, i ->
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    val openSettingsIntent = Intent()
                                    // API 26+ uses the public settings action and package extra.
                                    // Older versions use the raw action string with package and
                                    // uid extras.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        openSettingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                        openSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                    } else {
                                        openSettingsIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                        openSettingsIntent.putExtra("app_package", context.packageName)
                                        openSettingsIntent.putExtra("app_uid", context.applicationInfo.uid)
                                    }
                                    context.startActivity(openSettingsIntent)
                                } else {
                                    di.dismiss()
                                }
                            }
                            val dialogueBuilder = MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                                .setTitle(R.string.error)
                                .setMessage(message)
                                .setNegativeButton(R.string.cancel, clickListener)
                                .setPositiveButton(R.string.ok, clickListener)
                            dialogueBuilder.create().show()
                        }
                        false
                    }
                }
            }
        }
    }

    /**
     * Writes the key asynchronously with apply and calls register or unregister on every call,
     * even when the value has not changed.
     */
    fun setPushEnabled(newValue: Boolean) {
        cloudMessagingPreference?.setChecked(newValue)
        val editor = mSharedPreferences.edit()
        editor.putBoolean("com.velrotor.reader.google_push_messaging", newValue)
        editor.apply()
        if (newValue) {
            CloudMessagingUtilities.register()
        } else {
            CloudMessagingUtilities.unregister()
        }
    }
}
