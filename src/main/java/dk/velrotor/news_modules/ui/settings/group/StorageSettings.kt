/*
 * Builds the storage section of a settings screen by labelling the storage-location and
 * auto-delete list preferences, listing the storage locations that are present and mounted, and
 * reacting when either value changes. Construction does all the work in init: labels first, then
 * the location list and its listener, then auto delete. Picking a new location shows a progress
 * dialog, registers a one-shot local broadcast receiver that can dismiss it, and moves files on
 * the IO dispatcher. The location is then stored as the new value on success or set back to the
 * old one on failure. Changing auto delete launches a reset or a starter job and saves the choice
 * under "auto_delete".
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Environment
import android.os.StatFs
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.Toast
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.utilities.RenameAndMoveFiles
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomListPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Constructor which takes the preferences.
 *
 * @param pref the preferences holding the storage settings.
 */
public class StorageSettings(
    private val activity: FragmentActivity?,
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    pref: PreferenceFragmentCompat
) {

    public companion object {
        /**
         * Log tag passed to every Logging.debug call in this class.
         */
        val tag = StorageSettings::class.java.simpleName
    }

    /**
     * Each preference is looked up by key when the object is built and may be null, so every setup
     * step either null-checks it or skips it.
     */
    private val storageCategory =
        pref.findPreference<CustomPreferenceCategory>("storage_category")
    private val storageLocationPreference =
        pref.findPreference<CustomListPreference>("storage_location")
    private val autoDeletePreference =
        pref.findPreference<CustomListPreference>("auto_delete")

    /**
     * Labels are set first because the later steps overwrite some of them, such as the location
     * entry values.
     */
    init {
        /** Setup of the preferences labels with the possibility to get them dynamic **/
        setupPreferenceLabels()

        //Setup Storage Location
        setupStorageLocation()

        //Setup Auto delete
        setupAutoDelete()
    }

    /**
     *  Sets the titles, summaries and entries of the storage preferences.
     */
    private fun setupPreferenceLabels() {
        storageCategory?.title = resources.getString(R.string.storage_preferences)
        storageLocationPreference?.title = resources.getString(R.string.storage_location)
        storageLocationPreference?.summary = resources.getString(R.string.external_storage)
        // These values only last until populateStorageLocations replaces them with the locations
        // that are actually mounted.
        storageLocationPreference?.entryValues = resources.getStringArray(R.array.storage_entries_location)
        autoDeletePreference?.title =
            resources.getString(R.string.auto_delete_title, resources.getString(R.string.papers))
        autoDeletePreference?.summary = resources.getString(R.string.external_storage)
        autoDeletePreference?.entries = resources.getStringArray(R.array.auto_delete_options)
        autoDeletePreference?.entryValues = resources.getStringArray(R.array.auto_delete_values)
    }

    /**
     * Index 1 of the storage directories is treated as the SD card and index 0 as external
     * storage. When both are usable the SD card is listed first, and after the list is built the
     * saved value is applied.
     */
    private fun populateStorageLocations(preference: CustomListPreference) {
        val dirs = Storage.getInstance().storageDirs

        val entries: MutableList<SpannableString> = ArrayList()
        val values: MutableList<CharSequence> = ArrayList()

        // Case when the SD card is available and mounted
        if (dirs.size > 1 && dirs[1] != null && dirs[1].exists() && isStorageMounted(dirs[1])) {
            // Reached only when there are at least two directories and the second exists and
            // reports itself mounted.
            val sdcard = dirs[1].absolutePath
            val freeSDCard = Storage.getFreeBytes(StatFs(sdcard))
            val label = buildStorageLabel(resources.getString(R.string.sd_card_storage), freeSDCard)
            entries.add(label)
            values.add("SD_CARD")
        }

        //Case when the external storage is mounted
        if (dirs.isNotEmpty() && dirs[0] != null && dirs[0].exists() && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Unlike the SD card branch, this one checks the global external storage state, not
            // the state of this particular directory.
            val external = dirs[0].absolutePath
            val freeExternal = Storage.getFreeBytes(StatFs(external))
            val label = buildStorageLabel(resources.getString(R.string.internal_storage), freeExternal)
            entries.add(label)
            values.add("EXTERNAL")
        }

        // Entries and values stay index-aligned because each branch adds exactly one item to both.
        // When nothing is mounted, both arrays are empty.
        preference.entries = entries.toTypedArray()
        preference.entryValues = values.toTypedArray()
        // The saved value is applied even when it is not in the list just built, for example
        // "INTERNAL".
        val pref = ReaderPreferenceUtilities.getPreferencesString(
            "storage_location",
            "EXTERNAL"
        )
        setStorageValueAndSummary(preference,pref)
    }

    private fun setupStorageLocationPreference(preference: CustomListPreference) {
        // Disable StorageLocation preference if there is downloads running or pending
        val downloadManager = DownloadManager()
        // This is checked once at setup, so downloads that start later do not disable the
        // preference.
        preference.isEnabled = !downloadManager.isDownloadsRunningOrPending

        // The listener always returns true, so the preference saves newValue straight away. The
        // final value is written later by moveFileConfirmation, which uses the old value on
        // failure.
        preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->

            val newStorage = newValue as String
            // This read happens before the change is saved, so it still holds the previous
            // location.
            val oldStorage = mSharedPreferences.getString(
                "storage_location",
                "EXTERNAL"
            )

            // When the value is unchanged or there is no activity, no files are moved and only the
            // save happens.
            if (newStorage != oldStorage && activity != null && oldStorage != null) {

                val progressDialog = ProgressDialog(activity)
                progressDialog.setMessage(resources.getString(R.string.moving_publications_message))
                // The dialog cannot be cancelled, so the user cannot leave it while files are
                // moving.
                progressDialog.setCancelable(false)
                progressDialog.isIndeterminate = false
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)

                progressDialog.show()

                // Listen when the files were moved
                val moveCompleteReceiver = MoveCompleteReceiver(progressDialog)
                // The receiver reacts only to broadcasts with this action and unregisters itself
                // on the first one.
                val localBroadcastManager =
                    LocalBroadcastManager.getInstance(preference.context)
                localBroadcastManager.registerReceiver(
                    moveCompleteReceiver,
                    IntentFilter("com.velrotor.reader.file.moved.action")
                )

                // The move runs asynchronously, so the listener returns before any file has moved.
                moveArticleToNewStorage(activity, newStorage, oldStorage, preference, progressDialog)
            }

            true
        }
    }

    /**
     * Converts a byte count to gigabytes with exactly one decimal. For example, 5368709120 / 1024
     * / 1024 / 1024 = 5.0, so the label reads "5.0 GB" plus the "free" string. The title sits on
     * the first line and the free-space line is smaller and gray. A negative count gives the title
     * alone.
     */
    private fun buildStorageLabel(title: String, text: Long): SpannableString {
        val label: SpannableString
        if (text >= 0) {
            val byteDivider = 1024.0
            // A plain DecimalFormat follows the default locale, so the decimal separator depends
            // on the device language.
            val decimalFormat = DecimalFormat()
            decimalFormat.minimumFractionDigits = 1
            decimalFormat.maximumFractionDigits = 1
            val freeGigabytes =
                (decimalFormat.format(text / byteDivider / byteDivider / byteDivider)
                        + " GB " + resources.getString(R.string.free))
            label = SpannableString("""$title
$freeGigabytes""")
            // The span starts at title.length, so it covers the line break as well as the
            // free-space text.
            label.setSpan(RelativeSizeSpan(.8f), title.length, label.length, 0)
            label.setSpan(
                ForegroundColorSpan(Color.GRAY),
                title.length,
                label.length,
                0
            )
        } else {
            label = SpannableString("$title")
        }
        return label
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isStorageMounted(dir: File): Boolean {
        // Takes the state of this specific directory rather than of the primary external storage.
        return Environment.getExternalStorageState(dir) == Environment.MEDIA_MOUNTED
    }

    private fun moveArticleToNewStorage(
        activity: FragmentActivity,
        newStorage: String,
        oldStorage: String,
        preference: ListPreference,
        progressDialog: ProgressDialog
    ) {
        // The work runs in the activity's lifecycle scope on the IO dispatcher, so it is cancelled
        // if the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val storageOld: Storage = Storage.getStorage(oldStorage)
            val storageNew: Storage = Storage.getStorage(newStorage)

            // Calling getFile(null) on each location gives its root directory, and the move goes
            // from one root to the other.
            val source = storageOld.getFile(null)
            val destination = storageNew.getFile(null)

            // If either root directory cannot be resolved, nothing is moved and the stored
            // location goes back to the old one.
            if (source == null || destination == null) {
                withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
                }
                moveFileConfirmation(preference, oldStorage)
                return@launch
            }

            try {
                // Moving out files
                val moveFiles = RenameAndMoveFiles()
                moveFiles.moveFilesBetweenStorageLocation(source, destination)

                // When this returns false, this block neither dismisses the dialog nor confirms a
                // value. In that case only the broadcast receiver can close the dialog.
                val wasMovedFiles = moveFiles.moveFilesFromOldStorageToNew()

                // wait for files were moved
                if (wasMovedFiles) {
                    // The confirmation starts its own coroutine, so the dialog may close before
                    // the preference value is updated.
                    moveFileConfirmation(preference, newStorage)
                    withContext(Dispatchers.Main) {
                        progressDialog.dismiss()
                    }
                }
            } catch (e: Exception) {
                // On any exception the dialog closes, a toast is shown and the old location is
                // restored.
                withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
                    Toast.makeText(
                        activity,
                        ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.error_moving_files),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                moveFileConfirmation(preference, oldStorage)
                Logging.debug(
                    tag,
                    "Error on moving the files from $oldStorage to $newStorage"
                )
            }
        }
    }

    /**
     * Writes the location both to the app-wide preference store and to the ListPreference, for the
     * three known keys only. Any other value is only logged, leaving both unchanged.
     */
    private fun setStorageValueAndSummary(preference: ListPreference, pref: String) {
        when (pref) {
            "SD_CARD" -> {
                ReaderPreferenceUtilities.setPreferenceValue(
                    "storage_location",
                    "SD_CARD"
                )
                preference.value = "SD_CARD"
            }
            "EXTERNAL" -> {
                ReaderPreferenceUtilities.setPreferenceValue(
                    "storage_location",
                    "EXTERNAL"
                )
                preference.value = "EXTERNAL"
            }
            "INTERNAL" -> {
                ReaderPreferenceUtilities.setPreferenceValue(
                    "storage_location",
                    "INTERNAL"
                )
                preference.value = "INTERNAL"
            }
            else -> Logging.debug(tag, "Error on setStorageValueAndSummary")
        }
    }

    private fun setupAutoDelete() {
        // Nothing is configured unless both the preference and its category were found.
        if (autoDeletePreference != null && storageCategory != null) {

            // The feature flag from the app's resources decides whether auto delete is configured
            // or removed from the screen.
            if (Application.vR.getBoolean(R.bool.auto_delete_enable)) {

                val name = resources.getString(R.string.papers)
                val titlePreference = resources.getString(R.string.auto_delete_title, name)

                autoDeletePreference.title = titlePreference

                val options = resources.getStringArray(R.array.auto_delete_options)
                val values = resources.getStringArray(R.array.auto_delete_values)

                val defaultValueSet = resources.getString(R.string.auto_delete_default_value)

                // The resource default is applied only when it is one of the allowed values and no
                // value has been saved yet.
                if (values.contains(defaultValueSet) && autoDeletePreference.value == null) {
                    try {
                        // Because contains was checked first, indexOf cannot return -1 here.
                        val index = values.indexOf(defaultValueSet)
                        autoDeletePreference.value = values[index]
                    } catch (exeption: Exception) {
                        Logging.debug(
                            tag,
                            "Error into setting the default value of from auto_delete_options"
                            )
                    }

                } else {
                    Logging.debug(
                        tag,
                        "The default value of auto_delete_default_value is not present into our range criteria"
                    )
                }

                // The first allowed value, which the helper docs below describe as "Never",
                // triggers the reset job. Every other value triggers the starter.
                autoDeletePreference.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue ->
                        if (newValue == values.first()) {
                            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                                setupAutoDeleteSelected()
                            }
                        } else {
                            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                                setupAutoDeleteDeselected()
                            }
                        }

                        // Save the setting
                        mSharedPreferences.edit {
                            // Saved explicitly as well, although returning true also lets the
                            // preference persist the value.
                            putString(
                                "auto_delete",
                                newValue as String?
                            )
                        }
                        true
                    }
            } else {
                // When the feature is off, the preference is removed from the category entirely.
                storageCategory.removePreference(autoDeletePreference)
            }
        }
    }

    /** "Never" chosen: no publication needs protection from auto delete any more. */
    private suspend fun CoroutineScope.setupAutoDeleteSelected() = StorageSettingsAutoDeletePreventionReset().invoke(this)

    /** A period chosen: auto delete runs now. */
    private suspend fun CoroutineScope.setupAutoDeleteDeselected() = StorageSettingsAutoDeleteStarter().invoke(this)

    /**
     * The list is filled before the listener is attached, so the initial value set during
     * population does not trigger a move.
     */
    private fun setupStorageLocation() {
        if (storageLocationPreference != null) {
            populateStorageLocations(storageLocationPreference)
            setupStorageLocationPreference(storageLocationPreference)
        }
    }

    /**
     * Despite being a suspend function, it only launches a new coroutine and returns at once. It
     * switches to Main because it updates the preference, and it does nothing when there is no
     * activity.
     */
    private suspend fun moveFileConfirmation(
        preference: ListPreference,
        newStorage: String
    ) {
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            // Confirm that the files were moved.
            withContext(Dispatchers.Main) {
                setStorageValueAndSummary(preference, newStorage)
            }
        }
    }

    /**
     * Holds the move dialog so it can dismiss it when the move-complete broadcast arrives.
     */
    private class MoveCompleteReceiver(
            private val progressDialog: ProgressDialog,
        ) : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                progressDialog.dismiss()
                // Unregistering inside onReceive makes the receiver one-shot. If the context is
                // null, the receiver stays registered.
                context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(this) }
            }
        }
}
