/*
 * Plain factory methods for app-wide objects. Some build new objects from a Context; others return
 * what a static accessor such as AppPrefs.instance() or Storage.getInstance() hands back. The
 * methods keep no state and do not call one another.
 */
package com.velrotor.reader.base.di

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.base.utils.storage.Storage

/** The app-wide objects: resources, preferences, databases, storage and navigation. */
open class CoreModule {

    fun provideContextHolder(app: Application): ContextHolder = ContextHolder(app)

    fun provideVolatileResources(context: Context): VolatileResources = VolatileResources(context)

    fun provideAppResources(context: Context, volatileResources: VolatileResources): AppResources =
        AppResources(context, volatileResources)

    fun provideAppPref(): AppPrefs = AppPrefs.instance()

    fun provideUserPreferences(): UserPreferences = UserPreferences.instance()

    fun provideAudioPreferences(context: Context): AudioPreferences = AudioPreferences(context)

    fun provideDatabaseHelper(): DatabaseHelper = DatabaseHelper.getInstance()

    /**
     * Each call builds another database object on the file velrotor_database. No migrations are
     * registered, so a schema version change needs one added here or Room fails on open.
     */
    fun provideRoomDatabase(context: Context): VelrotorDatabase =
        Room.databaseBuilder(context, VelrotorDatabase::class.java, "velrotor_database").build()

    fun provideStorage(): Storage = Storage.getInstance()

    /**
     * addLast puts the reflective Kotlin adapter after ModuleConfigurationParser and after any
     * adapter a caller adds later, so it handles only types nothing else claims. Returning the
     * builder lets callers add adapters before build().
     */
    fun provideMoshiBuilder(): Moshi.Builder = Moshi.Builder().add(ModuleConfigurationParser()).addLast(KotlinJsonAdapterFactory())

    /**
     * Using applicationContext keeps an Activity passed in from being held.
     */
    fun provideNavigator(context: Context): Navigator = Navigator(context.applicationContext)
}
