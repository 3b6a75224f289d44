/*
 * Holds one process-wide CoreComponent, built the first time any caller passes an Application.
 * Later calls return that same graph and ignore their argument.
 */
package com.velrotor.reader.base.di

import android.annotation.SuppressLint
import android.app.Application

class CoreComponentWrapper private constructor() {
    private var component: CoreComponent? = null

    companion object {
        fun getComponent(app: Application): CoreComponent {
            return getWrapper(app).component!!
        }

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CoreComponentWrapper? = null

        /**
         * Double-checked locking: the wrapper gets its component before it is assigned to the
         * volatile field, so any thread that reads a non-null instance also sees a built
         * component.
         */
        fun getWrapper(app: Application): CoreComponentWrapper {
            if (instance == null) {
                synchronized(CoreComponentWrapper::class) {
                    if (instance == null) {
                        val wrapper = CoreComponentWrapper()
                        wrapper.initComponent(app)
                        instance = wrapper
                    }
                }
            }

            return instance!!
        }
    }

    private fun initComponent(application: Application) {
        component = DaggerCoreComponent.builder()
                .setApplication(application)
                .build()
    }
}
