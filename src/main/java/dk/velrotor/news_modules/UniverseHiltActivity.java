/*
 * Adds Hilt injection to a BaseKtActivity. The constructor registers a context-available listener,
 * and when it fires, inject hands the instance as a UniverseActivity to the component cast to
 * UniverseActivityInjector.
 */
package dk.velrotor.news_modules;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class UniverseHiltActivity extends BaseKtActivity {
    private boolean injected = false;

    UniverseHiltActivity() {
        super();
        // Registered in the constructor, so the listener is in place before the activity's context
        // becomes available.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag stops a repeated listener call from injecting again; the cast fails at runtime
        // unless the actual class implements GeneratedComponentManager.
        if (!injected) {
            injected = true;
            ((UniverseActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectUniverseActivity(UnsafeCasts.<UniverseActivity>unsafeCast(this));
        }
    }
}
