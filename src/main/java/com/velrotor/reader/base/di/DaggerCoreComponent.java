/*
 * Builds and holds the app's core object graph. The builder takes the Application and passes it,
 * with fresh module objects, to the constructor, whose initialize call turns each binding into a
 * Provider. Most providers are wrapped in DoubleCheck, so their object is created on the first
 * get() and that same instance is returned for the life of this component. The repository and
 * view-model providers are not wrapped, so every get() yields a new object. Getters hand out
 * objects from the providers, and the inject methods fill fields on instances constructed
 * elsewhere, so initialize must run before either.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.DataSource;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioPlayerHelper_Factory;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_MembersInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager_Factory;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager_Factory;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper_Factory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.AutoDownloadReceiver_MembersInjector;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadJobService_MembersInjector;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadService_MembersInjector;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.KioskRepository_Factory;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Implements CoreComponent with one Provider field per binding. Every field is assigned exactly
 * once, inside initialize, and never reassigned, so the graph is fixed once the constructor
 * returns.
 */
public final class DaggerCoreComponent implements CoreComponent {

    /**
     * Shared by PodcastDaoHelper, AudioPlayerHelper and AudioPlayerManager, and also set directly
     * on AudioDownloadQueueService during injection.
     */
    private Provider<VelrotorDatabase> roomDatabase;

    /**
     * Wraps the builder's Application with InstanceFactory, so every get() returns that exact
     * object rather than creating one.
     */
    private Provider<Application> application;

    private Provider<Storage> storage;

    private Provider<Moshi.Builder> moshiBuilder;

    private Provider<VolatileResources> volatileResources;

    private Provider<Navigator> navigator;

    private Provider<AppPrefs> appPrefs;

    /**
     * One cache instance backs podcast storage, playback, the download manager and getCache(), so
     * all of them see the same cached audio.
     */
    private Provider<Cache> audioCache;

    private Provider<AppResources> appResources;

    private Provider<UserPreferences> userPreferences;

    private Provider<com.google.android.exoplayer2.database.DatabaseProvider> audioDatabaseProvider;

    /**
     * Built from audioHttpClient, so audio downloads go through the preference-aware client rather
     * than the plain okHttpClient.
     */
    private Provider<DataSource.Factory> defaultDataSourceFactory;

    private Provider<PodcastDaoHelper> podcastDaoHelper;

    private Provider<OkHttpClient> okHttpClient;

    private Provider<com.google.android.exoplayer2.offline.DownloadManager> audioDownloadManager;

    private Provider<AudioDownloadTracker> audioDownloadTracker;

    /**
     * Derived from the shared okHttpClient plus userPreferences, giving audio traffic its own
     * scoped client on top of the common one.
     */
    private Provider<OkHttpClient> audioHttpClient;

    /**
     * Not wrapped in DoubleCheck: each get() constructs a new KioskRepository. The scoped objects
     * it depends on are still shared.
     */
    private Provider<KioskRepository> kioskRepository;

    private Provider<AuthenticateManager> authenticateManager;

    private Provider<retrofit2.Retrofit.Builder> retrofitBuilder;

    /**
     * Unscoped like kioskRepository; AudioPlayerHelper receives this provider, while the inject
     * methods call newAudioRepository instead.
     */
    private Provider<AudioRepository> audioRepository;

    private Provider<DatabaseHelper> databaseHelper;

    /**
     * Unscoped; each get() constructs a new TeaserRepository.
     */
    private Provider<TeaserRepository> teaserRepository;

    private Provider<CacheApi> cacheApi;

    private Provider<AudioPreferences> audioPreferences;

    private Provider<ContentApi> contentApi;

    private Provider<AudioPlayerHelper> audioPlayerHelper;

    private Provider<AudioPlayerManager> audioPlayerManager;

    private Provider<AuthenticateApi> authenticateApi;

    /**
     * Maps a ViewModel class to the provider that creates it; it holds two entries, filled at the
     * end of initialize.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelProviders;

    /**
     * Unscoped, so each get() creates a new AudioPlayerUIViewModel.
     */
    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModel;

    /**
     * Private, so the only way in is Builder.build(), which guarantees a non-null Application and
     * fresh module instances.
     */
    private DaggerCoreComponent(
            CoreModule coreModuleParam, CoreNetworkModule coreNetworkModuleParam,
            CoreAudioModule coreAudioModuleParam, Application applicationParam) {
        initialize(coreModuleParam, coreNetworkModuleParam, coreAudioModuleParam,
                applicationParam);

    }

    public static CoreComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Constructs a fresh AudioRepository on every call, including a fresh TeaserRepository. The
     * other arguments come from scoped providers. Two services injected one after another
     * therefore get distinct repositories that share the same DatabaseHelper, PodcastDaoHelper,
     * CacheApi and preferences.
     */
    private AudioRepository newAudioRepository() {
        return new AudioRepository(
                databaseHelper.get(),
                podcastDaoHelper.get(),
                appResources.get(),
                newTeaserRepository(),
                cacheApi.get(),
                audioPreferences.get());
    }

    /**
     * Same pattern as newAudioRepository: a new KioskRepository and a new TeaserRepository on each
     * call, with scoped API, database helper and resources shared.
     */
    private KioskRepository newKioskRepository() {
        return new KioskRepository(
                contentApi.get(),
                databaseHelper.get(),
                newTeaserRepository(),
                appResources.get());
    }

    /**
     * Used by the two methods above. Each call creates a new instance with the shared ContentApi,
     * AppResources and DatabaseHelper.
     */
    private TeaserRepository newTeaserRepository() {
        return new TeaserRepository(
                contentApi.get(),
                appResources.get(),
                databaseHelper.get());
    }

    /**
     * Each create call receives provider fields that were already assigned above it. A field must
     * therefore be set before any later line passes it on: moving a line above its inputs would
     * hand a null field to the factory. For example, audioCache needs appResources and
     * audioDatabaseProvider, and both are assigned earlier.
     */
    private void initialize(
            final CoreModule coreModuleParam, final CoreNetworkModule coreNetworkModuleParam,
            final CoreAudioModule coreAudioModuleParam, Application applicationParam) {

        this.application = InstanceFactory.create(applicationParam);
        this.volatileResources = DoubleCheck.provider(
                CoreModule_ProvideVolatileResourcesFactory.create(coreModuleParam, application));
        this.appResources = DoubleCheck.provider(
                CoreModule_ProvideAppResourcesFactory.create(coreModuleParam, application,
                        volatileResources));
        this.audioDatabaseProvider = DoubleCheck.provider(
                CoreAudioModule_ProvideAudioDatabaseProviderFactory.create(coreAudioModuleParam,
                        application));
        // The audio cache depends on AppResources and the ExoPlayer database provider, so it is
        // placed after both.
        this.audioCache = DoubleCheck.provider(
                CoreAudioModule_ProvideAudioCacheFactory.create(coreAudioModuleParam, appResources,
                        audioDatabaseProvider));
        this.okHttpClient = DoubleCheck.provider(
                CoreNetworkModule_ProvideOkHttpClientFactory.create(coreNetworkModuleParam));
        this.userPreferences = DoubleCheck.provider(
                CoreModule_ProvideUserPreferencesFactory.create(coreModuleParam));
        // Needs okHttpClient and userPreferences, which are both assigned just above.
        this.audioHttpClient = DoubleCheck.provider(
                CoreAudioModule_GetAudioHttpClientFactory.create(coreAudioModuleParam, okHttpClient,
                        userPreferences));
        this.defaultDataSourceFactory = DoubleCheck.provider(
                CoreAudioModule_ProvideDefaultDataSourceFactoryFactory.create(coreAudioModuleParam,
                        application, audioHttpClient));
        this.audioPreferences = DoubleCheck.provider(
                CoreModule_ProvideAudioPreferencesFactory.create(coreModuleParam, application));
        this.databaseHelper = DoubleCheck.provider(
                CoreModule_ProvideDatabaseHelperFactory.create(coreModuleParam));
        this.roomDatabase = DoubleCheck.provider(
                CoreModule_ProvideRoomDatabaseFactory.create(coreModuleParam, application));
        this.storage = DoubleCheck.provider(
                CoreModule_ProvideStorageFactory.create(coreModuleParam));
        // PodcastDaoHelper is scoped and takes the Room database, audio preferences, storage and
        // the audio cache. All four must exist before this line.
        this.podcastDaoHelper = DoubleCheck.provider(
                PodcastDaoHelper_Factory.create(roomDatabase, audioPreferences, storage, audioCache));
        this.moshiBuilder = DoubleCheck.provider(
                CoreModule_ProvideMoshiBuilderFactory.create(coreModuleParam));
        this.appPrefs = DoubleCheck.provider(CoreModule_ProvideAppPrefFactory.create(coreModuleParam));
        // This single Retrofit builder feeds contentApi, cacheApi and authenticateApi. It is built
        // from the shared okHttpClient, resources, Moshi builder and app prefs.
        this.retrofitBuilder = DoubleCheck.provider(
                CoreNetworkModule_ProvideRetrofitBaseFactory.create(coreNetworkModuleParam, okHttpClient,
                        appResources, moshiBuilder, appPrefs));
        this.contentApi = DoubleCheck.provider(
                CoreNetworkModule_ProvideContentApiFactory.create(coreNetworkModuleParam,
                        retrofitBuilder,
                        appResources));
        // Not wrapped in DoubleCheck, unlike the APIs around it, which is why repositories get
        // their own TeaserRepository.
        this.teaserRepository = TeaserRepository_Factory.create(
                contentApi,
                appResources,
                databaseHelper);
        this.cacheApi = DoubleCheck.provider(
                CoreNetworkModule_ProvideCacheApiFactory.create(coreNetworkModuleParam, retrofitBuilder,
                        appResources));
        // Receives the unscoped teaserRepository provider, so every AudioRepository built here
        // pulls its own TeaserRepository.
        this.audioRepository = AudioRepository_Factory.create(
                databaseHelper,
                podcastDaoHelper,
                appResources,
                teaserRepository,
                cacheApi,
                audioPreferences);
        // Combines the audio database provider, the shared cache and the data source factory, so
        // downloads write into the same cache used for playback.
        this.audioDownloadManager = DoubleCheck.provider(
                CoreAudioModule_ProvideAudioDownloadManagerFactory.create(coreAudioModuleParam,
                        application, audioDatabaseProvider, audioCache, defaultDataSourceFactory));
        this.audioDownloadTracker = DoubleCheck.provider(
                AudioDownloadTracker_Factory.create(audioDownloadManager));
        // AudioPlayerHelper is scoped but is handed the unscoped audioRepository provider. It also
        // depends on the download tracker, so it comes after that tracker.
        this.audioPlayerHelper = DoubleCheck.provider(
                AudioPlayerHelper_Factory.create(audioCache, application,
                        audioPreferences, audioRepository, audioDownloadTracker, roomDatabase));
        this.authenticateApi = DoubleCheck.provider(
                CoreNetworkModule_ProvideAuthenticateApiFactory.create(coreNetworkModuleParam,
                        retrofitBuilder, appResources));
        this.kioskRepository = KioskRepository_Factory.create(
                contentApi,
                databaseHelper,
                teaserRepository,
                appResources);
        this.navigator = DoubleCheck.provider(CoreModule_ProvideNavigatorFactory.create(coreModuleParam, application));
        // Requires navigator and kioskRepository, so both are assigned first. The manager itself
        // is scoped and shared by every getter and injection.
        this.authenticateManager = DoubleCheck.provider(
                AuthenticateManager_Factory.create(authenticateApi, kioskRepository, navigator,
                        userPreferences,
                        appResources));
        // Declared after authenticateManager and audioPlayerHelper because it consumes both, along
        // with the download tracker and the database objects.
        this.audioPlayerManager = DoubleCheck.provider(
                AudioPlayerManager_Factory.create(authenticateManager, audioPlayerHelper,
                        kioskRepository, roomDatabase, podcastDaoHelper, audioPreferences,
                        audioDownloadTracker));
        this.audioPlayerUIViewModel = AudioPlayerUIViewModel_Factory.create(audioRepository,
                audioPlayerHelper, navigator);

        // Sized for the two view-model entries added below.
        MapProviderFactory.Builder builder = MapProviderFactory.builder(2);
        // The raw Provider cast is needed because the map's value type is
        // Provider<BaseViewModel<?>>, while this factory is typed for AudioPlayerUIViewModel. The
        // cast is unchecked.
        builder.put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModel);
        // This factory takes no dependencies, so it is created inline rather than kept in a field.
        builder.put(FloatingAudioPlayerViewModel.class, FloatingAudioPlayerViewModel_Factory.create());

        // Fixes the map of view-model providers; the map is built once here.
        this.viewModelProviders = builder.build();

        // The view model factory provider is built but not kept
        SingleCheck.provider(ViewModelFactory_Factory.create(viewModelProviders));
    }

    /**
     * Each inject override delegates to a private helper that sets the target's fields and returns
     * the same instance.
     */
    @Override
    public void inject(AudioPlayerUIBottomSheet audioPlayerUIBottomSheetParam) {
        injectAudioPlayerUIBottomSheet(audioPlayerUIBottomSheetParam);
    }

    @Override
    public void inject(DownloadJobService downloadJobServiceParam) {
        injectDownloadJobService(downloadJobServiceParam);
    }

    /**
     * Like every getter in this class, this reads a DoubleCheck provider, so repeated calls return
     * one shared instance.
     */
    @Override
    public Navigator getNavigator() {
        return navigator.get();
    }

    @Override
    public AudioPlayerHelper getAudioPlayerHelper() {
        return audioPlayerHelper.get();
    }

    @Override
    public AppResources getAppResources() {
        return appResources.get();
    }

    @Override
    public PodcastDaoHelper getPodcastDaoHelper() {
        return podcastDaoHelper.get();
    }

    @Override
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper.get();
    }

    @Override
    public AppPrefs getAppPrefs() {
        return appPrefs.get();
    }

    @Override
    public ContentApi getContentApi() {
        return contentApi.get();
    }

    @Override
    public AudioPreferences getAudioPreferences() {
        return audioPreferences.get();
    }

    @Override
    public AudioPlayerManager getAudioPlayerManager() {
        return audioPlayerManager.get();
    }

    @Override
    public VolatileResources getVolatileResources() {
        return volatileResources.get();
    }

    @Override
    public UserPreferences getUserPreferences() {
        return userPreferences.get();
    }

    @Override
    public AuthenticateManager getAuthenticateManager() {
        return authenticateManager.get();
    }

    @Override
    public void inject(AutoDownloadReceiver autoDownloadReceiverParam) {
        injectAutoDownloadReceiver(autoDownloadReceiverParam);
    }

    @Override
    public void inject(AudioStreamingService audioStreamingServiceParam) {
        injectAudioStreamingService(audioStreamingServiceParam);
    }

    @Override
    public void inject(DownloadService downloadServiceParam) {
        injectDownloadService(downloadServiceParam);
    }

    @Override
    public void inject(AudioDownloadService audioDownloadServiceParam) {
        injectAudioDownloadService(audioDownloadServiceParam);
    }

    @Override
    public CacheApi getCacheApi() {
        return cacheApi.get();
    }

    /**
     * Returns the same cache instance used by PodcastDaoHelper, AudioPlayerHelper and the download
     * manager.
     */
    @Override
    public com.google.android.exoplayer2.upstream.cache.Cache getCache() {
        return audioCache.get();
    }

    @Override
    public void inject(AudioDownloadQueueService audioDownloadQueueServiceParam) {
        injectAudioDownloadQueueService(audioDownloadQueueServiceParam);
    }

    /**
     * Sets the two fields from scoped providers, so every bottom sheet shares one
     * AudioPlayerHelper and one AppResources.
     */
    private AudioPlayerUIBottomSheet injectAudioPlayerUIBottomSheet(
            AudioPlayerUIBottomSheet instance) {

        AudioPlayerUIBottomSheet_MembersInjector.injectAudioPlayerHelper(instance,
                audioPlayerHelper.get());
        AudioPlayerUIBottomSheet_MembersInjector.injectAppResources(instance, appResources.get());

        return instance;
    }

    /**
     * Each call gives the service a newly built KioskRepository. AuthenticateManager and
     * AppResources are the shared scoped instances.
     */
    private DownloadJobService injectDownloadJobService(DownloadJobService instance) {

        DownloadJobService_MembersInjector.injectKioskRepository(instance,
                newKioskRepository());
        DownloadJobService_MembersInjector.injectAuthenticateManager(instance,
                authenticateManager.get());
        DownloadJobService_MembersInjector.injectResources(instance, appResources.get());

        return instance;
    }

    /**
     * As with DownloadJobService, the receiver gets its own KioskRepository but the shared
     * AuthenticateManager.
     */
    private AutoDownloadReceiver injectAutoDownloadReceiver(AutoDownloadReceiver instance) {

        AutoDownloadReceiver_MembersInjector.injectKioskRepository(instance,
                newKioskRepository());
        AutoDownloadReceiver_MembersInjector.injectAuthenticateManager(instance,
                authenticateManager.get());

        return instance;
    }

    /**
     * The helper and navigator are shared; the AudioRepository is freshly constructed for this
     * service instance.
     */
    private AudioStreamingService injectAudioStreamingService(AudioStreamingService instance) {

        AudioStreamingService_MembersInjector.injectAudioPlayerHelper(instance,
                audioPlayerHelper.get());
        AudioStreamingService_MembersInjector.injectNavigator(instance, navigator.get());
        AudioStreamingService_MembersInjector.injectAudioRepository(instance,
                newAudioRepository());

        return instance;
    }

    /**
     * Only the shared AuthenticateManager is set on this service.
     */
    private DownloadService injectDownloadService(DownloadService instance) {

        DownloadService_MembersInjector.injectAuthenticateManager(instance,
                authenticateManager.get());

        return instance;
    }

    /**
     * The download manager and player helper are shared; the AudioRepository is new for each
     * injected service.
     */
    private AudioDownloadService injectAudioDownloadService(AudioDownloadService instance) {

        AudioDownloadService_MembersInjector.injectAudioDownloadManager(instance,
                audioDownloadManager.get());
        AudioDownloadService_MembersInjector.injectAudioPlayerHelper(instance,
                audioPlayerHelper.get());
        AudioDownloadService_MembersInjector.injectAudioRepository(instance,
                newAudioRepository());

        return instance;
    }

    /**
     * Receives the shared Room database and a new AudioRepository.
     */
    private AudioDownloadQueueService injectAudioDownloadQueueService(
            AudioDownloadQueueService instance) {

        AudioDownloadQueueService_MembersInjector.injectRoomDatabase(instance, roomDatabase.get());
        AudioDownloadQueueService_MembersInjector.injectAudioRepository(instance,
                newAudioRepository());

        return instance;
    }

    /**
     * Holds the Application until build(); the modules themselves are not configurable and are
     * constructed inside build().
     */
    private static final class Builder implements CoreComponent.Builder {
        private Application application;

        @Override
        public CoreComponent build() {
            // Throws IllegalStateException when no Application was set, so a component can never
            // be built without one.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // Each build() creates new module objects and a new component, so two builds produce
            // separate graphs with separate singletons.
            return new DaggerCoreComponent(new CoreModule(), new CoreNetworkModule(),
                    new CoreAudioModule(), application);
        }

        /**
         * Delegates to application(), so the null check there also covers this interface method.
         */
        @Override
        public CoreComponent.Builder setApplication(Application applicationParam) {
            application(applicationParam);
            return this;
        }

        public DaggerCoreComponent.Builder application(Application applicationParam) {
            // Rejects null at once with a NullPointerException, rather than failing later inside
            // build().
            this.application = Preconditions.checkNotNull(applicationParam);
            return this;
        }
    }

}
