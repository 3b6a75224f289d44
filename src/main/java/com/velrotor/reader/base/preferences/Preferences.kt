package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the app's preference holders: one SharedPreferences file, with [key] making a property that
 * reads and writes one value of it.
 */
open class Preferences(context: Context, name: String) {

    val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A property stored under [name]; [default] is returned while nothing is stored and gives the value type. */
    fun <T> key(name: String, default: T): ReadWriteProperty<Any, T> = object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = read(name, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = write(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(name: String, default: T): T {
        if (!prefs.contains(name)) return default
        return when (default) {
            is Boolean -> prefs.getBoolean(name, default)
            is Int -> prefs.getInt(name, default)
            is Long -> prefs.getLong(name, default)
            is Float -> prefs.getFloat(name, default)
            is Set<*> -> prefs.getStringSet(name, default as Set<String>)
            else -> prefs.getString(name, default as String?)
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> write(name: String, value: T) {
        prefs.edit().apply {
            when (value) {
                null -> remove(name)
                is Boolean -> putBoolean(name, value)
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Float -> putFloat(name, value)
                is Set<*> -> putStringSet(name, value as Set<String>)
                else -> putString(name, value.toString())
            }
        }.apply()
    }
}
