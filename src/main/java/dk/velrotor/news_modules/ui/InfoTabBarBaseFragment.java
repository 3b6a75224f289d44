/*
 * Connects a fragment subclass to the Hilt component graph and injects the InfoTabBarFragment
 * members once it attaches. Each onAttach overload calls super, builds a context wrapper bound to
 * this fragment, then runs inject. The component manager is created lazily and cached. getContext,
 * the layout inflater and the ViewModel factory are all wrapped around this fragment so lookups
 * reach its component.
 */
package dk.velrotor.news_modules.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InfoTabBarBaseFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built from the host context on first use and then kept; stays null until a host context
     * exists.
     */
    private ContextWrapper componentContext;

    /**
     * Read from the FragmentGetContextFix flag when the wrapper is built; when true, getContext
     * keeps returning the wrapper after super.getContext() turns null.
     */
    private boolean hasAttachedContext;
    /**
     * Volatile so the unlocked null check in componentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManagerCache;

    private final Object componentLock = new Object();
    /**
     * Keeps the second onAttach overload from injecting again.
     */
    private boolean injected = false;

    InfoTabBarBaseFragment() {
    }

    /**
     * Only the first call builds the wrapper, which lets onAttach(Activity) compare a later host
     * against it.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasAttachedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: racing callers create one manager and all get the cached instance.
     */
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerCache == null) {
            synchronized(this.componentLock) {
                if (this.componentManagerCache == null) {
                    this.componentManagerCache = this.createComponentManager();
                }
            }
        }

        return this.componentManagerCache;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null before the first attach unless the flag was set; otherwise the cached wrapper,
        // built here if needed.
        if (super.getContext() == null && !this.hasAttachedContext) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag is set before the component call, so any repeat call returns without injecting.
        if (!this.injected) {
            this.injected = true;
            ((InfoTabBarFragmentInjector)this.generatedComponent()).inject((InfoTabBarFragment)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper makes inflated views resolve against this fragment's component.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A wrapper left from an earlier attach must belong to the same activity, otherwise the
        // state check throws.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }
}
