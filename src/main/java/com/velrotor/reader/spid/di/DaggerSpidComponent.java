/*
 * Builds the object graph that fills the fields of SPiDLoginFragment. The Builder requires a
 * CoreComponent and creates a SpidModule itself, then the private constructor stores both and runs
 * initialize. initialize chains providers together: some are thin wrappers that call a
 * CoreComponent getter on every get(), and Dagger factories combine them into repositories and
 * view models. Two view model providers go into a class-keyed map, and that map feeds a
 * ViewModelFactory that is created once. inject then pushes that factory, a module-built
 * SpidPreferences and several CoreComponent objects into the fragment.
 */
package com.velrotor.reader.spid.di;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreComponent;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.spid.SPiDLoginFragment;
import com.velrotor.reader.spid.SPiDLoginFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerSpidComponent implements SpidComponent {

    /**
     * Kept after construction because injectSpidLoginFragment reads AppResources, UserPreferences
     * and AuthenticateManager straight from it on each injection.
     */
    private final CoreComponent coreComponent;
    /**
     * Passed to the SpidPreferences factory method on every injection.
     */
    private final SpidModule spidModule;
    /**
     * The provider fields are assigned only inside initialize, which the constructor calls once,
     * so they are set before any inject call can read them.
     */
    private Provider<DatabaseHelper> databaseHelper;
    private Provider<PodcastDaoHelper> podcastDaoHelper;
    private Provider<AppResources> appResources;
    private Provider<ContentApi> contentApi;
    private Provider<TeaserRepository> teaserRepository;
    private Provider<CacheApi> cacheApi;
    private Provider<AudioPreferences> audioPreferences;
    private Provider<AudioRepository> audioRepository;
    private Provider<AudioPlayerHelper> audioPlayerHelper;
    private Provider<Navigator> navigator;
    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModel;
    private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelProviders;
    private Provider<ViewModelFactory> viewModelFactory;

    /**
     * Private, so the Builder is the only way to create an instance, and it has already checked
     * that coreComponentParam is set.
     */
    private DaggerSpidComponent(SpidModule spidModuleParam, CoreComponent coreComponentParam) {
        this.coreComponent = coreComponentParam;
        this.spidModule = spidModuleParam;
        // Must run before inject is usable, because injectSpidLoginFragment dereferences
        // viewModelFactory, which initialize assigns.
        initialize(spidModuleParam, coreComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The suppression covers the raw Provider casts used when filling the view model map below.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SpidModule spidModuleParam, final CoreComponent coreComponentParam) {
        // Each core-backed wrapper keeps no value of its own and calls the matching CoreComponent
        // getter again on every get().
        this.databaseHelper = new DatabaseHelperProvider(coreComponentParam);
        this.podcastDaoHelper = new PodcastDaoHelperProvider(coreComponentParam);
        this.appResources = new AppResourcesProvider(coreComponentParam);
        this.contentApi = new ContentApiProvider(coreComponentParam);
        // Assignment order matters: the provider fields passed here must already be set, or the
        // factory would capture null instead of a provider.
        this.teaserRepository = TeaserRepository_Factory.create(contentApi, appResources, databaseHelper);
        this.cacheApi = new CacheApiProvider(coreComponentParam);
        this.audioPreferences = new AudioPreferencesProvider(coreComponentParam);
        // Depends on teaserRepository, so it has to come after it. Neither is wrapped in
        // DoubleCheck here, unlike viewModelFactory.
        this.audioRepository = AudioRepository_Factory.create(databaseHelper, podcastDaoHelper, appResources, teaserRepository, cacheApi, audioPreferences);
        this.audioPlayerHelper = new AudioPlayerHelperProvider(coreComponentParam);
        this.navigator = new NavigatorProvider(coreComponentParam);
        // Built from audioRepository, audioPlayerHelper and navigator, which are all assigned
        // above.
        this.audioPlayerUIViewModel = AudioPlayerUIViewModel_Factory.create(audioRepository, audioPlayerHelper, navigator);
        // Holds two entries keyed by view model class. The raw (Provider) casts let providers of
        // concrete view model types be stored as values typed Provider<BaseViewModel<?>>.
        // FloatingAudioPlayerViewModel's factory takes no dependencies.
        this.viewModelProviders = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(2).put(AudioPlayerUIViewModel.class, (Provider) this.audioPlayerUIViewModel).put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create()).build();
        // DoubleCheck makes the factory lazy and single-instance: the first get() creates it, and
        // every later get() on this component returns that same object.
        this.viewModelFactory = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelProviders));
    }

    @Override
    public void inject(SPiDLoginFragment spiDLoginFragment) {
        // Delegates to the private helper, which returns the instance so the calls could be
        // chained. That return value is dropped here.
        injectSpidLoginFragment(spiDLoginFragment);
    }

    /**
     * Only coreComponent can be supplied. No setter exists for spidModule, so build always ends up
     * creating a fresh SpidModule.
     */
    public static final class Builder {
        private SpidModule spidModule;

        private CoreComponent coreComponent;

        private Builder() {
        }

        public Builder coreComponent(CoreComponent coreComponentParam) {
            // Throws a NullPointerException at once on null, instead of failing later inside
            // build.
            this.coreComponent = Preconditions.checkNotNull(coreComponentParam);
            return this;
        }

        public SpidComponent build() {
            // spidModule is still null at this point on every build, because nothing in the
            // Builder assigns it.
            if (spidModule == null) {
                this.spidModule = new SpidModule();
            }
            // Throws an IllegalStateException if coreComponent was never supplied, so a component
            // without its core dependency is never constructed.
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            return new DaggerSpidComponent(spidModule, coreComponent);
        }
    }

    /**
     * Adapts one CoreComponent getter to a Provider. The other seven nested provider classes below
     * follow the same pattern for their own types.
     */
    private static class DatabaseHelperProvider implements Provider<DatabaseHelper> {
        private final CoreComponent coreComponent;

        DatabaseHelperProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public DatabaseHelper get() {
            DatabaseHelper provided = coreComponent.getDatabaseHelper();
            // A null from the core getter becomes a NullPointerException here, at the first get()
            // call rather than when the component is built.
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class PodcastDaoHelperProvider implements Provider<PodcastDaoHelper> {
        private final CoreComponent coreComponent;

        PodcastDaoHelperProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public PodcastDaoHelper get() {
            PodcastDaoHelper provided = coreComponent.getPodcastDaoHelper();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class AppResourcesProvider implements Provider<AppResources> {
        private final CoreComponent coreComponent;

        AppResourcesProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public AppResources get() {
            AppResources provided = coreComponent.getAppResources();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class ContentApiProvider implements Provider<ContentApi> {
        private final CoreComponent coreComponent;

        ContentApiProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public ContentApi get() {
            ContentApi provided = coreComponent.getContentApi();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class CacheApiProvider implements Provider<CacheApi> {
        private final CoreComponent coreComponent;

        CacheApiProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public CacheApi get() {
            CacheApi provided = coreComponent.getCacheApi();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class AudioPreferencesProvider implements Provider<AudioPreferences> {
        private final CoreComponent coreComponent;

        AudioPreferencesProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public AudioPreferences get() {
            AudioPreferences provided = coreComponent.getAudioPreferences();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class AudioPlayerHelperProvider implements Provider<AudioPlayerHelper> {
        private final CoreComponent coreComponent;

        AudioPlayerHelperProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public AudioPlayerHelper get() {
            AudioPlayerHelper provided = coreComponent.getAudioPlayerHelper();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    private static class NavigatorProvider implements Provider<Navigator> {
        private final CoreComponent coreComponent;

        NavigatorProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public Navigator get() {
            Navigator provided = coreComponent.getNavigator();
            if (provided == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
        }
    }

    /**
     * Sets the BaseFragment fields first, then the login fragment's own fields. The
     * ViewModelFactory is the shared DoubleCheck instance, while the three CoreComponent values
     * are fetched anew and null-checked on every call.
     */
    private SPiDLoginFragment injectSpidLoginFragment(SPiDLoginFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
        BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
        // SpidPreferences comes from the module's provider method each time, with no caching in
        // this class.
        SPiDLoginFragment_MembersInjector.injectSpidPreferences(instance, SpidModule_ProvideSpidPreferencesFactory.provideSpidPreferences(spidModule));
        SPiDLoginFragment_MembersInjector.injectUserPreferences(instance, Preconditions.checkNotNull(coreComponent.getUserPreferences(), "Cannot return null from a non-@Nullable component method"));
        SPiDLoginFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNull(coreComponent.getAuthenticateManager(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }
}
