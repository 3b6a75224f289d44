/*
 * Builds a Context for the language named in a string resource, and also asks Play's split install
 * service to fetch that language. setLocale starts the download first. It then sets the JVM
 * default locale and returns a context whose configuration uses that locale. The locale takes
 * effect only through the returned context.
 */
package com.velrotor.reader

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils

import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.velrotor.reader.base.R

import java.util.Locale

class LocaleManager {
    companion object {

        fun setLocale(c: Context): Context {
            val splitInstallManager = SplitInstallManagerFactory.create(c)

            downloadLocalizationLanguage(c.resources, splitInstallManager)
            return updateResources(c.resources, c)
        }

        private fun downloadLocalizationLanguage(resources: Resources, splitInstallManager: SplitInstallManager) {
            val lang = getLanguage(resources)
            val init =
                SplitInstallRequest.newBuilder().addLanguage(Locale.forLanguageTag(lang)).build()
            // The request runs asynchronously, and its outcome is not observed here.
            splitInstallManager.startInstall(init)
        }

        private fun updateResources(resources: Resources, context: Context): Context {
            val lang = getLanguage(resources)
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val configuration = Configuration(resources.getConfiguration())
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        }

        fun getLanguage(r: Resources): String {
            var lang = r.getString(R.string.languages)
            // This is a substring match, so every "no" in the string becomes "nb", e.g. "no"
            // becomes "nb".
            if (lang.contains("no")) {
                lang = lang.replace("no", "nb")
            }
            // An empty resource value falls back to "en".
            if (TextUtils.isEmpty(lang)) {
                lang = "en"
            }
            return lang
        }
    }
}
