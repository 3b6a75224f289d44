/*
 * Starts a one-off background load of the podcast list, but only when the app config yields at
 * least one audio configuration. Nothing waits on the result.
 */
package com.velrotor.reader

import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.getAllAudioConfigurationsForApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PreloadAllPodcast {
    companion object {
        // Loads all podcasts in the background when the app has any audio configuration; failures are only logged.
        fun preloadAllPodcasts(audioRepository: AudioRepository) {
            if (getAllAudioConfigurationsForApp(AppConfig.getConfig()).isNotEmpty()) {
                // The launched Job is dropped, so callers cannot wait for or cancel the preload,
                // and it is not tied to any lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    // The flow's emitted values are discarded; collecting it is only what makes
                    // the load run.
                    audioRepository.getAllPodcasts()
                        .catch { throwable ->
                            Logging.error(this, "Failed to preload podcasts", throwable)
                        }
                        .collect()
                }
            }
        }
    }
}
