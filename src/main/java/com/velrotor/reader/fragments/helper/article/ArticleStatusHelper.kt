/*
 * Tracks which articles have been read, per catalog, as a string set in private SharedPreferences.
 * Each set is stored under the catalog ID's decimal string. setRead checks isRead first and then
 * writes an extended copy of the set, and clearRead drops a catalog's whole set at once.
 */
@file:JvmName("ArticleStatusHelper")

package com.velrotor.reader.fragments.helper.article

import android.content.Context
import com.velrotor.reader.Application

/**
 * Stores the article status (for now just read) using simple string sets in SharedPreferences
 */
private const val PREFS_NAME = "article_preferences"

fun isRead(catalogId: Int, articleRefId: String) = Application.getAppContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .getStringSet(catalogId.toString(), HashSet<String>())
        ?.contains(articleRefId) == true

fun setRead(catalogId: Int, articleRefId: String) {
    // Returning early when the ID is already present skips a needless preferences write.
    if (isRead(catalogId, articleRefId)) {
        return
    }
    val prefs = Application.getAppContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // The set returned by getStringSet must not be modified in place, so it is copied into a new
    // HashSet before adding; the null fallback gives an empty copy.
    val articleSet = HashSet(prefs.getStringSet(catalogId.toString(), HashSet<String>()) ?: emptySet())
    articleSet.add(articleRefId)
    prefs
            .edit()
            .putStringSet(catalogId.toString(), articleSet)
            .apply()
}

fun clearRead(catalogId: Int) {
    Application.getAppContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(catalogId.toString())
            .apply()
}
