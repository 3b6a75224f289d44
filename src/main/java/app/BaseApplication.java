package app;

import androidx.annotation.CallSuper;

import com.velrotor.reader.Application;

import app.di.AppComponent;
import app.di.AppComponents;
import dk.ixleto.reader.ApplicationWrapper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt application base: builds the application component ({@code app.di.AppComponents}), injects the
 * application with it before the application starts, and serves it to the {@code Hilt_*} classes as their
 * parent component.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return buildComponent();
        }
    });

    private Object buildComponent() {
        return AppComponents.builder().contextModule(new ApplicationContextModule(this)).build();
    }

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    /** The application's fields, its module and tab bar factories. */
    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            ((AppComponent) generatedComponent()).injectApplication(UnsafeCasts.<ApplicationWrapper>unsafeCast(this));
        }
    }
}
