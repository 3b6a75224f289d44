/*
 * Declares the application-wide component. BaseApplication casts generatedComponent() to this type
 * to inject the application, and Hilt's managers get activity-retained and service component
 * builders from it.
 */
package app.di;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.receivers.BootCompletedReceiver_GeneratedInjector;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;

import dk.ixleto.reader.ApplicationWrapper;

/**
 * The application's component: the root of the Hilt graph that {@link AppComponents} implements.
 * Hilt's managers reach the activity-retained and service components through it.
 */
public abstract class AppComponent implements SingletonComponent, dagger.hilt.internal.GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        BootCompletedReceiver_GeneratedInjector,
        AutoDownloadReceiver_GeneratedInjector {

    /**
     * BaseApplication calls this once from onCreate, before super.onCreate. Its injected flag
     * guards against a second call.
     */
    public abstract void injectApplication(ApplicationWrapper wrapper);

    public abstract ActivityRetainedComponentBuilder activityRetainedComponentBuilder();

    @Override
    public abstract ServiceComponentBuilder serviceComponentBuilder();

    /**
     * Hilt's entry point asks for retainedComponentBuilder. This forwards to
     * activityRetainedComponentBuilder, so both names give the same builder.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return activityRetainedComponentBuilder();
    }

    /**
     * These accessors hand the preferences, the volatile resources and the ExoPlayer cache to code
     * that holds this component and asks for them directly.
     */
    public abstract AppPrefs appPrefs();

    public abstract VolatileResources volatileResources();

    public abstract Cache cache();
}
