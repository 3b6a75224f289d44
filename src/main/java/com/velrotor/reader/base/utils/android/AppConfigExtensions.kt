@file:JvmName("AppConfigExtensionsKt")

package com.velrotor.reader.base.utils.android

import com.velrotor.reader.base.utils.AppConfig
import org.json.JSONArray
import org.json.JSONObject

/** A podcast universe of the configuration: the podcast directory and the feed file in it. */
data class AudioConfiguration(val universeId: String, val universeName: String)

private const val PODCAST = "podcast"
private const val PODCAST_MODULE = "VLModulePodCast"

private fun JSONObject.toAudioConfiguration(): AudioConfiguration? {
    val directory = optString("directory")
    val fileName = optString("file_name")
    return if (directory.isEmpty() || fileName.isEmpty()) null else AudioConfiguration(directory, fileName)
}

/** The "podcast" part of the kiosk shown now, null when it has none. */
fun AppConfig.getPodcastConfig(): JSONObject? = currentKiosk.jsonObject.optJSONObject(PODCAST)

/** The podcast universe of the kiosk shown now. */
fun AppConfig.getAudioConfiguration(): AudioConfiguration? = getPodcastConfig()?.toAudioConfiguration()

/** Every podcast universe the app shows: those of the kiosks and of the podcast modules in the tab bar. */
fun getAllAudioConfigurationsForApp(config: AppConfig.Config): List<AudioConfiguration> {
    val found = mutableListOf<AudioConfiguration>()
    config.getJsonObjects("kiosk").forEach { kiosk -> kiosk.optJSONObject(PODCAST)?.toAudioConfiguration()?.let(found::add) }

    fun collectModules(json: Any?) {
        when (json) {
            is JSONObject -> {
                if (json.optString("type") == PODCAST_MODULE) json.toAudioConfiguration()?.let(found::add)
                json.keys().forEach { collectModules(json.opt(it)) }
            }
            is JSONArray -> (0 until json.length()).forEach { collectModules(json.opt(it)) }
        }
    }
    config.navigation.tabbarItems.forEach(::collectModules)
    return found.distinct()
}

fun JSONObject.getType(): String = optString("type")

fun JSONObject.getKioskId(): String = optString("id")

fun JSONObject.getRegions(): JSONArray? = optJSONArray("regions")

fun JSONObject.getRegionId(): Int = optInt("id", -1)

/** The podcast feed (file) name of an "audio" part of a kiosk or region. */
fun JSONObject.getAudioFeedName(): String? = optString("feed_name").ifEmpty { null }

/** The podcast feed section (directory) of an "audio" part of a kiosk or region. */
fun JSONObject.getAudioFeedSection(): String? = optString("feed_section").ifEmpty { null }
