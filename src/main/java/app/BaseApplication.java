package app;

import androidx.annotation.CallSuper;

import com.velrotor.reader.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The Hilt application base: builds the application component ({@code app.di.AppComponents}), injects the
 * application with it before the application starts, and serves it to the {@code Hilt_*} classes as their
 * parent component.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {

    private static final String COMPONENTS = "app.di.AppComponents";

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return buildComponent();
        }
    });

    /**
     * {@code AppComponents.builder().contextModule(new ApplicationContextModule(this)).build()}; the component is
     * reached by name because its base classes (area i8) are not in the build yet.
     */
    private Object buildComponent() {
        try {
            Object builder = Class.forName(COMPONENTS).getMethod("builder").invoke(null);
            builder = builder.getClass().getMethod("contextModule", ApplicationContextModule.class)
                    .invoke(builder, new ApplicationContextModule(this));
            return builder.getClass().getMethod("build").invoke(builder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The application component can't be built", e);
        }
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

    /** {@code component.injectApplication(this)}: the application's fields, its module and tab bar factories. */
    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            Object component = generatedComponent();
            try {
                for (java.lang.reflect.Method method : component.getClass().getMethods()) {
                    if (method.getName().equals("injectApplication") && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(this)) {
                        method.setAccessible(true);
                        method.invoke(component, this);
                        return;
                    }
                }
                throw new IllegalStateException("The application component has no injectApplication for " + getClass());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The application can't be injected", e);
            }
        }
    }
}
