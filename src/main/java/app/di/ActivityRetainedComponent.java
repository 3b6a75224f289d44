/*
 * Declares the component that outlives an activity's configuration changes. Hilt's activity
 * component manager asks it for builders of new ActivityComponent instances.
 */
package app.di;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

/** Lives as long as an activity across configuration changes; makes the activity components. */
public abstract class ActivityRetainedComponent implements dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.components.ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * Overridden to return this package's builder, whose build() gives an ActivityComponent.
     */
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();
}
