package com.velrotor.reader.base

import android.content.Context
import com.velrotor.reader.base.utils.VolatileResources

/**
 * Holds the application context and the resource wrappers for code that has no context of its own.
 * The latest holder made (by the application or its component) is the one [getInstance] returns.
 */
class ContextHolder(context: Context) {

    @JvmField
    val context: Context = context.applicationContext ?: context

    @JvmField
    val volatileResources: VolatileResources = VolatileResources(this.context)

    @JvmField
    val appResources: AppResources = AppResources(this.context, volatileResources)

    @JvmField
    val resources: AppResources = appResources

    init {
        holder = this
    }

    fun getContext(): Context = context

    fun getAppResources(): AppResources = appResources

    fun getVolatileResources(): VolatileResources = volatileResources

    companion object {
        @Volatile
        private var holder: ContextHolder? = null

        @JvmStatic
        fun getInstance(): ContextHolder =
            holder ?: throw IllegalStateException("ContextHolder is used before the application made it")

        val instance: ContextHolder
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun isInitialized(): Boolean = holder != null
    }
}
