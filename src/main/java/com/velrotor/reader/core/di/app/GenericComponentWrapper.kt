/*
 * Lazily builds one GenericComponent on first request, wiring in the CoreComponent from
 * CoreComponentWrapper. Every later call returns that same component, whichever Application is
 * passed.
 */
package com.velrotor.reader.core.di.app

import android.app.Application
import com.velrotor.reader.base.di.CoreComponentWrapper

/**
 * Wrapper holding the DaggerGenericComponent
 * that is used for injection by activities/fragments.
 */
class GenericComponentWrapper private constructor()  {

    private var component: GenericComponent? = null

    private fun buildComponent(app: Application) {
        val builder = DaggerGenericComponent.builder()
        builder.setCoreComponent(CoreComponentWrapper.getComponent(app))
        component = builder.build()
    }

    companion object {
        @Volatile
        private var instance: GenericComponentWrapper? = null

        fun getComponent(app: Application): GenericComponent {
            // The assertion holds because getWrapper publishes a wrapper only after buildComponent
            // has set its component.
            return getWrapper(app).component!!
        }

        fun getWrapper(app: Application): GenericComponentWrapper {
            if (instance == null) {
                // The volatile instance lets later calls skip the lock. The second check inside
                // the lock stops two racing first callers from building two components.
                synchronized(GenericComponentWrapper::class) {
                    if (instance == null) {
                        val wrapper = GenericComponentWrapper()
                        wrapper.buildComponent(app)
                        instance = wrapper
                    }
                }
            }
            return instance!!
        }

}

}
