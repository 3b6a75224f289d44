/*
 * Builds the application's Dagger/Hilt object graph. A builder creates one application-wide
 * component, which hands out builders for retained-activity, activity, fragment, view-model and
 * service components, and each of those keeps a reference back to it. The application component
 * holds every shared dependency in a Provider field. Each of those providers is a
 * SwitchingProvider that maps an integer id to one construction recipe: it is wrapped in
 * DoubleCheck when one instance per component is wanted, and left bare when each get() should
 * build anew. The child components read these fields directly to fill activity, fragment and
 * service members and to build view models from a map keyed by class name. All provider fields are
 * assigned during construction, before any get() can run, because the recipes read them lazily.
 */
package app.di;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.archive.ArchiveTeaserItemFactory;
import app.authenticated.AuthenticatedFragment;
import app.authenticated.AuthenticatedFragmentMembersInjector;
import app.di.modules.ModuleFactoryModule;
import app.di.modules.ModuleFactoryProvider;
import app.di.modules.PodcastClicksModule;
import app.di.modules.PodcastClicksProvider;
import app.di.modules.TabBarItemFactoryProvider;
import app.di.modules.TabBarItemModule;
import app.switchmodule.AppSwitchModule;
import app.tabbar.BookmarksTabbarItem;
import app.tabbar.ConsentDialogTabbarItem;
import app.tabbar.DebugSettingsTabbarItem;
import app.tabbar.DeeplinkModuleTabbarItem;
import app.tabbar.DeeplinkTabbarItem;
import app.tabbar.DemoTabbarItem;
import app.tabbar.FeedbackTabbarItem;
import app.tabbar.HelpTabbarItem;
import app.tabbar.InfoTabbarItem;
import app.tabbar.LoginBuyTabbarItem;
import app.tabbar.ModuleListTabbarItem;
import app.tabbar.ModulesTabbarItem;
import app.tabbar.MyDownloadsTabbarItem;
import app.tabbar.OpenExternalAppTabbarItem;
import app.tabbar.YoutubeTabbarItem;
import app.webmodule.ModuleFragment;
import app.webmodule.WebviewModule;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;
import com.velrotor.reader.Application_MembersInjector;
import com.velrotor.reader.BaseActivity_MembersInjector;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.DynamicActivity_MembersInjector;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.audio.universe.module.PodcastModule_Factory;
import com.velrotor.reader.audio.universe.module.PodcastModule_MembersInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_MembersInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.audio.AudioFileCleanupWorker;
import com.velrotor.reader.base.audio.AudioFileCleanupWorker_AssistedFactory;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadService_MembersInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_MembersInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateApi;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreAudioModule;
import com.velrotor.reader.base.di.CoreAudioModule_GetAudioHttpClientFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioCacheFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioDatabaseProviderFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideAudioDownloadManagerFactory;
import com.velrotor.reader.base.di.CoreAudioModule_ProvideDefaultDataSourceFactoryFactory;
import com.velrotor.reader.base.di.CoreModule;
import com.velrotor.reader.base.di.CoreModule_ProvideAppPrefFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideAppResourcesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideAudioPreferencesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideContextHolderFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideDatabaseHelperFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideMoshiBuilderFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideNavigatorFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideRoomDatabaseFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideStorageFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideUserPreferencesFactory;
import com.velrotor.reader.base.di.CoreModule_ProvideVolatileResourcesFactory;
import com.velrotor.reader.base.di.CoreNetworkModule;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideAuthenticateApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideCacheApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideContentApiFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideOkHttpClientFactory;
import com.velrotor.reader.base.di.CoreNetworkModule_ProvideRetrofitBaseFactory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_Factory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_MembersInjector;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadJobService_MembersInjector;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadService_MembersInjector;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.login.StandardLoginFragment_MembersInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity;
import com.velrotor.reader.onboarding.local.OnboardingActivity_MembersInjector;
import com.velrotor.reader.onboarding.url.OnboardingUrl;
import com.velrotor.reader.receivers.BootCompletedReceiver;
import com.velrotor.reader.receivers.BootCompletedReceiver_MembersInjector;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_MembersInjector;
import com.velrotor.reader.ui.ExposeExternalBuy;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_MembersInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import app.di.ActivityComponentBuilder;
import app.di.ActivityRetainedComponentBuilder;
import app.di.FragmentComponentBuilder;
import app.di.ServiceComponentBuilder;
import app.di.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import work.AppWorkerFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import dk.ixleto.reader.ApplicationWrapper;
import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserLoader;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksFragmentNavigatorInjector;
import dk.velrotor.demo.DemoFragment;
import dk.velrotor.demo.DemoFragmentMembersInjector;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.live_feed.LiveFeedModuleFactory;
import dk.velrotor.live_feed.LiveFeedModuleMembersInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentMembersInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.my_downloads.MyDownloadsFragment;
import dk.velrotor.my_downloads.MyDownloadsFragmentMembersInjector;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.newest_issue.NewestIssueModuleFactory;
import dk.velrotor.newest_issue.NewestIssueModuleMembersInjector;
import dk.velrotor.news_modules.LiveFeedModuleContainer;
import dk.velrotor.news_modules.ModuleListFragment;
import dk.velrotor.news_modules.ModulesPagesContainer;
import dk.velrotor.news_modules.NewsFragmentMembersInjector;
import dk.velrotor.news_modules.TabbarModulesFragment;
import dk.velrotor.news_modules.UniverseActivity;
import dk.velrotor.news_modules.UniverseActivityMembersInjector;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.ModuleBaseFragment;
import dk.velrotor.news_modules.ui.ModuleDetailFragment;
import dk.velrotor.news_modules.ui.ModuleFragmentMembersInjector;
import dk.velrotor.news_modules.ui.VersionPreferenceFragment;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.publication.PublicationModuleFactory;
import dk.velrotor.publication.PublicationModuleMembersInjector;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;
import dk.velrotor.youtube.tabbar.YoutubeTabFragment;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds no state of its own. The only public way in is builder(); every component and builder
 * implementation is a private nested class, reachable only through the builder returned here and
 * the child builders each component returns.
 */
public final class AppComponents {

    /**
     * Each call returns a new, empty builder. Two application components built from separate
     * builders share no singletons, because every DoubleCheck cache lives in the component
     * instance that created it.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Collects the modules handed to the application component. Only the context module has a
     * setter; the other six fields are assigned nowhere but in build(), so on a first build they
     * are always created with their no-argument constructors.
     */
    public static final class AppComponentBuilder {

        /**
         * Required input. build() rejects a builder where this is still null. Every recipe that
         * needs a Context or the Application reads it through this module at provision time.
         */
        private ApplicationContextModule contextModule;
        private CoreAudioModule coreAudioModule;
        private CoreModule coreModule;
        private CoreNetworkModule coreNetworkModule;
        private PodcastClicksModule podcastClicksModule;
        private ModuleFactoryModule moduleFactoryModule;
        private TabBarItemModule tabBarItemModule;

        /**
         * checkNotNull throws NullPointerException right here on a null module, rather than
         * letting build() fail later with a less direct message. A second call replaces the first
         * module. The builder is returned for chaining.
         */
        public AppComponentBuilder contextModule(ApplicationContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException if contextModule was never set.
         * Missing modules are then filled with defaults, and the component is constructed.
         * Constructing it wires providers only and creates no dependency objects, so build() is
         * cheap even though the graph is large.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(this.contextModule,
                    ApplicationContextModule.class);
            // Each null check keeps a module that is already present. If build() is called twice
            // on one builder, the second component reuses the module objects from the first, but
            // it gets its own providers and so its own singletons.
            if (this.coreAudioModule == null) {
                this.coreAudioModule = new CoreAudioModule();
            }
            if (this.coreModule == null) {
                this.coreModule = new CoreModule();
            }
            if (this.coreNetworkModule == null) {
                this.coreNetworkModule = new CoreNetworkModule();
            }
            if (this.podcastClicksModule == null) {
                this.podcastClicksModule = new PodcastClicksModule();
            }
            if (this.moduleFactoryModule == null) {
                this.moduleFactoryModule = new ModuleFactoryModule();
            }
            if (this.tabBarItemModule == null) {
                this.tabBarItemModule = new TabBarItemModule();
            }
            // Each constructor parameter has a distinct type, so passing the modules in the wrong
            // order would not compile.
            return new AppComponentImpl(contextModule, coreAudioModule, coreModule, coreNetworkModule, podcastClicksModule, moduleFactoryModule, tabBarItemModule);
        }

        /**
         * Private, so builder() is the only way to obtain an instance.
         */
        private AppComponentBuilder() {
        }
    }

    /**
     * Holds the application-wide graph. Singletons live here as memoizing providers. Per-use
     * objects such as repositories and helpers are built by the private get... methods on every
     * call, so each consumer receives its own instance of those while sharing the singletons
     * inside them.
     */
    private static final class AppComponentImpl extends AppComponent {

        /**
         * The module instances are kept so that SwitchingProvider.get() can pass them to the
         * static provide methods; they are read only when a binding is first requested.
         */
        private final CoreModule coreModule;

        private final ApplicationContextModule contextModule;

        private final CoreAudioModule coreAudioModule;

        private final CoreNetworkModule coreNetworkModule;

        /**
         * Self reference handed to every SwitchingProvider and child builder; it is the same
         * object as this.
         */
        private final AppComponentImpl appComponentImpl = this;

        /**
         * Singleton with id 16. The cleanup worker, the audio player manager, the audio player
         * helper and every AudioPlayerManager consumer receive this same tracker instance.
         */
        private Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

        private Provider<AudioPreferences> audioPreferencesProvider;

        private Provider<VolatileResources> volatileResourcesProvider;

        private Provider<Storage> storageProvider;

        private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

        /**
         * Singleton ExoPlayer cache with id 1. The same instance goes to the download manager,
         * PodcastDaoHelper and AudioPlayerHelper, and is also returned by cache().
         */
        private Provider<com.google.android.exoplayer2.upstream.cache.Cache> cacheProvider;

        private Provider<AppResources> appResourcesProvider;

        private Provider<CacheApi> cacheApiProvider;

        /**
         * Wrapped in SingleCheck rather than DoubleCheck: the first result is cached without
         * locking, so concurrent first calls may each run the recipe, and later calls return
         * whichever value was stored.
         */
        private Provider<AudioFileCleanupWorker_AssistedFactory> workerFactoryProvider;

        /**
         * Despite its name, this holds the ExoPlayer DatabaseProvider (id 3). Both the cache (id
         * 1) and the download manager (id 17) are built on it.
         */
        private Provider<com.google.android.exoplayer2.database.DatabaseProvider> audioCacheKeyProvider;

        private Provider<VelrotorDatabase> velrotorDatabaseProvider;

        private Provider<AppPrefs> appPrefsProvider;

        /**
         * Base HTTP client with id 7. The audio client in audioHttpClientProvider (id 19) is built
         * from this one plus the user preferences, so the component holds two distinct
         * OkHttpClient singletons.
         */
        private Provider<OkHttpClient> okHttpClientProvider;

        private Provider<Moshi.Builder> moshiBuilderProvider;

        /**
         * Shared Retrofit.Builder with id 6. ContentApi, CacheApi and AuthenticateApi are each
         * built from this same builder instance.
         */
        private Provider<Retrofit.Builder> retrofitBuilderProvider;

        private Provider<ContentApi> contentApiProvider;

        private Provider<AuthenticateApi> authenticateApiProvider;

        private Provider<DatabaseHelper> databaseHelperProvider;

        private Provider<Navigator> navigatorProvider;

        private Provider<UserPreferences> userPreferencesProvider;

        private Provider<ContextHolder> contextHolderProvider;

        /**
         * Singleton with id 10. It is injected into the application, receivers, services,
         * activities, fragments and several modules, so all of them observe one authenticate
         * manager.
         */
        private Provider<AuthenticateManager> authenticateManagerProvider;

        private Provider<OkHttpClient> audioHttpClientProvider;

        private Provider<com.google.android.exoplayer2.upstream.DataSource.Factory> defaultDataSourceFactoryProvider;

        private Provider<DownloadManager> audioDownloadManagerProvider;

        /**
         * The tab bar and module-factory modules are held for the static provide calls in recipe
         * ids 25 and 42.
         */
        private final TabBarItemModule tabBarItemModule;

        private final ModuleFactoryModule moduleFactoryModule;

        /**
         * The tab bar item providers from here through feedbackTabbarItemProvider are bare. They
         * are passed to TabBarItemFactory as providers, not as instances, so every get() made
         * through the factory yields a new item.
         */
        private Provider<ModulesTabbarItem> modulesTabbarItemProvider;

        private Provider<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider;

        private Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider;

        private Provider<ModuleListTabbarItem> moduleListTabbarItemProvider;

        private Provider<DeeplinkModuleTabbarItem> deeplinkModuleTabbarItemProvider;

        private Provider<LoginBuyTabbarItem> loginBuyTabbarItemProvider;

        private Provider<InfoTabbarItem> infoTabbarItemProvider;

        private Provider<HelpTabbarItem> helpTabbarItemProvider;

        private Provider<DeeplinkTabbarItem> deeplinkTabbarItemProvider;

        private Provider<ConsentDialogTabbarItem> consentDialogTabbarItemProvider;

        private Provider<BookmarksTabbarItem> bookmarksTabbarItemProvider;

        private Provider<YoutubeTabbarItem> youtubeTabbarItemProvider;

        private Provider<OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider;

        private Provider<DemoTabbarItem> demoTabbarItemProvider;

        private Provider<DebugSettingsTabbarItem> debugSettingsTabbarItemProvider;

        private Provider<FeedbackTabbarItem> feedbackTabbarItemProvider;

        /**
         * Singleton with id 25. The factory is built once, but the providers it holds keep
         * producing fresh tab bar items.
         */
        private Provider<TabBarItemFactory> tabBarItemFactoryProvider;

        /**
         * The module providers here and below are mostly bare and are passed to VLModuleFactory as
         * providers. The exceptions are the audio player manager and helper and
         * podcastModuleClicksProvider, which are DoubleCheck singletons.
         */
        private Provider<NewestIssueModule> newestIssueModuleProvider;

        private Provider<ArchiveTeaserItemFactory> archiveTeaserItemFactoryProvider;

        private Provider<PublicationModule> publicationModuleProvider;

        private Provider<YoutubeModule> youtubeModuleProvider;

        private Provider<ArchiveModule> archiveModuleProvider;

        private Provider<LiveFeedModule> liveFeedModuleProvider;

        private Provider<ArticleTeaserModule> articleTeaserModuleProvider;

        /**
         * Singleton with id 50. It depends on audioPlayerHelperProvider (id 51), which is assigned
         * before it in initialize().
         */
        private Provider<AudioPlayerManager> audioPlayerManagerProvider;

        private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

        private Provider<SearchModule> searchModuleProvider;

        private Provider<ArchiveTeaserModule> archiveTeaserModuleProvider;

        private Provider<SectionModule> sectionModuleProvider;

        private Provider<DFPModule> dfpModuleProvider;

        private final PodcastClicksModule podcastClicksModule;

        /**
         * Singleton even though podcastModuleProvider is not: every new PodcastModule receives
         * this same clicks object.
         */
        private Provider<PodcastModule.PodcastModuleClicks> podcastModuleClicksProvider;

        private Provider<PodcastModule> podcastModuleProvider;

        private Provider<WebviewModule> webviewModuleProvider;

        private Provider<MobileEditionModule> mobileEditionModuleProvider;

        private Provider<AppSwitchModule> appSwitchModuleProvider;

        private Provider<DemoModule> demoModuleProvider;

        /**
         * Singleton with id 62, shared by BuyFragment and StandardLoginFragment injections.
         */
        private Provider<ExposeExternalBuy> exposeExternalBuyProvider;

        /**
         * Singleton with id 42. The application wrapper and every VLModuleContainerViewModel
         * receive this one factory.
         */
        private Provider<VLModuleFactory> moduleFactoryProvider;

        /**
         * The module fields are stored before initialize() runs, but none are read during it. The
         * recipes read them later, inside SwitchingProvider.get().
         */
        private AppComponentImpl(ApplicationContextModule contextModuleParam,
                CoreAudioModule coreAudioModuleParam, CoreModule coreModuleParam,
                CoreNetworkModule coreNetworkModuleParam,
                PodcastClicksModule podcastClicksModuleParam,
                ModuleFactoryModule moduleFactoryModuleParam,
                TabBarItemModule tabBarItemModuleParam) {
            this.coreModule = coreModuleParam;
            this.contextModule = contextModuleParam;
            this.coreAudioModule = coreAudioModuleParam;
            this.coreNetworkModule = coreNetworkModuleParam;
            this.tabBarItemModule = tabBarItemModuleParam;
            this.moduleFactoryModule = moduleFactoryModuleParam;
            this.podcastClicksModule = podcastClicksModuleParam;
            initialize(contextModuleParam, coreAudioModuleParam, coreModuleParam, coreNetworkModuleParam,
                    podcastClicksModuleParam, moduleFactoryModuleParam, tabBarItemModuleParam);
        }

        /**
         * A new builder is returned on each call. Every service component built from it injects
         * this component's singletons.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilderImpl(appComponentImpl);
        }

        /**
         * Fills the application's fields. The returned instance is discarded because the caller
         * already holds it.
         */
        @Override
        public void injectApplication(ApplicationWrapper wrapper) {
            injectApplication2(wrapper);
        }

        @Override
        public void injectBootCompletedReceiver(BootCompletedReceiver receiver) {
            injectBootCompletedReceiver2(receiver);
        }

        @Override
        public void injectAutoDownloadReceiver(AutoDownloadReceiver autoDownloadReceiver) {
        }

        /**
         * A new builder is returned on each call. Each retained component it builds gets its own
         * ActivityRetainedLifecycle singleton.
         */
        @Override
        public ActivityRetainedComponentBuilder activityRetainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(appComponentImpl);
        }

        /**
         * Only provider objects are created here; nothing is constructed until a get(). Providers
         * are assigned with dependencies before their dependents, but correctness rests on a
         * different rule: a SwitchingProvider reads sibling fields only inside get(), so every
         * field must be set before the constructor returns. A get() reaching a field that is still
         * null would throw NullPointerException.
         */
        private void initialize(final ApplicationContextModule contextModule, final CoreAudioModule coreAudioModule,
                final CoreModule coreModule, final CoreNetworkModule coreNetworkModule,
                final PodcastClicksModule podcastClicksModule,
                final ModuleFactoryModule moduleFactoryModule, final TabBarItemModule tabBarItemModule) {
            // DoubleCheck caches the first result and synchronizes, so concurrent first calls
            // still build a single instance for this component.
            this.volatileResourcesProvider = DoubleCheck.provider(new SwitchingProvider<VolatileResources>(appComponentImpl, 0));
            this.appResourcesProvider = DoubleCheck.provider(new SwitchingProvider<AppResources>(appComponentImpl, 2));
            this.audioCacheKeyProvider = DoubleCheck.provider(new SwitchingProvider<com.google.android.exoplayer2.database.DatabaseProvider>(appComponentImpl, 3));
            // Worked example: the first cacheProvider.get() runs id 1. That calls
            // appResourcesProvider.get() (id 2, which first resolves id 0 for VolatileResources)
            // and audioCacheKeyProvider.get() (id 3). Later calls return the cached cache without
            // touching either.
            this.cacheProvider = DoubleCheck.provider(new SwitchingProvider<com.google.android.exoplayer2.upstream.cache.Cache>(appComponentImpl, 1));
            this.appPrefsProvider = DoubleCheck.provider(new SwitchingProvider<AppPrefs>(appComponentImpl, 4));
            this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 7));
            this.moshiBuilderProvider = DoubleCheck.provider(new SwitchingProvider<Moshi.Builder>(appComponentImpl, 8));
            this.retrofitBuilderProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit.Builder>(appComponentImpl, 6));
            this.contentApiProvider = DoubleCheck.provider(new SwitchingProvider<ContentApi>(appComponentImpl, 5));
            this.databaseHelperProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseHelper>(appComponentImpl, 9));
            this.authenticateApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticateApi>(appComponentImpl, 11));
            this.navigatorProvider = DoubleCheck.provider(new SwitchingProvider<Navigator>(appComponentImpl, 12));
            this.userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<UserPreferences>(appComponentImpl, 13));
            this.authenticateManagerProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticateManager>(appComponentImpl, 10));
            this.contextHolderProvider = DoubleCheck.provider(new SwitchingProvider<ContextHolder>(appComponentImpl, 14));
            this.audioHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 19));
            this.defaultDataSourceFactoryProvider = DoubleCheck.provider(new SwitchingProvider<com.google.android.exoplayer2.upstream.DataSource.Factory>(appComponentImpl, 18));
            this.audioDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<DownloadManager>(appComponentImpl, 17));
            // Worked example: the first tracker request resolves the download manager (17). That
            // in turn resolves the database provider (3), the cache (1) and the data source
            // factory (18), and the data source factory needs the audio client (19), built from
            // the base client (7) and user preferences (13).
            this.audioDownloadTrackerProvider = DoubleCheck.provider(new SwitchingProvider<AudioDownloadTracker>(appComponentImpl, 16));
            this.velrotorDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<VelrotorDatabase>(appComponentImpl, 21));
            this.audioPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AudioPreferences>(appComponentImpl, 22));
            this.storageProvider = DoubleCheck.provider(new SwitchingProvider<Storage>(appComponentImpl, 23));
            this.podcastDaoHelperProvider = DoubleCheck.provider(new SwitchingProvider<PodcastDaoHelper>(appComponentImpl, 20));
            this.cacheApiProvider = DoubleCheck.provider(new SwitchingProvider<CacheApi>(appComponentImpl, 24));
            // The worker factory is cached; the workers it creates are not.
            this.workerFactoryProvider = SingleCheck.provider(new SwitchingProvider<AudioFileCleanupWorker_AssistedFactory>(appComponentImpl, 15));
            // A bare provider: each get() runs recipe 26 again and returns a new
            // ModulesTabbarItem.
            this.modulesTabbarItemProvider = new SwitchingProvider<ModulesTabbarItem>(appComponentImpl, 26);
            this.myDownloadsTabbarItemProvider = new SwitchingProvider<MyDownloadsTabbarItem>(appComponentImpl, 27);
            this.liveFeedModuleContainerProvider = new SwitchingProvider<LiveFeedModuleContainer>(appComponentImpl, 28);
            this.moduleListTabbarItemProvider = new SwitchingProvider<ModuleListTabbarItem>(appComponentImpl, 29);
            this.deeplinkModuleTabbarItemProvider = new SwitchingProvider<DeeplinkModuleTabbarItem>(appComponentImpl, 30);
            this.loginBuyTabbarItemProvider = new SwitchingProvider<LoginBuyTabbarItem>(appComponentImpl, 31);
            this.infoTabbarItemProvider = new SwitchingProvider<InfoTabbarItem>(appComponentImpl, 32);
            this.helpTabbarItemProvider = new SwitchingProvider<HelpTabbarItem>(appComponentImpl, 33);
            this.deeplinkTabbarItemProvider = new SwitchingProvider<DeeplinkTabbarItem>(appComponentImpl, 34);
            this.consentDialogTabbarItemProvider = new SwitchingProvider<ConsentDialogTabbarItem>(appComponentImpl, 35);
            this.bookmarksTabbarItemProvider = new SwitchingProvider<BookmarksTabbarItem>(appComponentImpl, 36);
            this.youtubeTabbarItemProvider = new SwitchingProvider<YoutubeTabbarItem>(appComponentImpl, 37);
            this.openExternalAppTabbarItemProvider = new SwitchingProvider<OpenExternalAppTabbarItem>(appComponentImpl, 38);
            this.demoTabbarItemProvider = new SwitchingProvider<DemoTabbarItem>(appComponentImpl, 39);
            this.debugSettingsTabbarItemProvider = new SwitchingProvider<DebugSettingsTabbarItem>(appComponentImpl, 40);
            this.feedbackTabbarItemProvider = new SwitchingProvider<FeedbackTabbarItem>(appComponentImpl, 41);
            // Assigned after its 16 item providers so the fields it reads are in place. The values
            // are read only at get() time, when all fields are already set.
            this.tabBarItemFactoryProvider = DoubleCheck.provider(new SwitchingProvider<TabBarItemFactory>(appComponentImpl, 25));
            this.newestIssueModuleProvider = new SwitchingProvider<NewestIssueModule>(appComponentImpl, 43);
            this.sectionModuleProvider = new SwitchingProvider<SectionModule>(appComponentImpl, 44);
            this.publicationModuleProvider = new SwitchingProvider<PublicationModule>(appComponentImpl, 45);
            this.youtubeModuleProvider = new SwitchingProvider<YoutubeModule>(appComponentImpl, 46);
            this.archiveModuleProvider = new SwitchingProvider<ArchiveModule>(appComponentImpl, 47);
            this.liveFeedModuleProvider = new SwitchingProvider<LiveFeedModule>(appComponentImpl, 48);
            this.audioPlayerHelperProvider = DoubleCheck.provider(new SwitchingProvider<AudioPlayerHelper>(appComponentImpl, 51));
            this.audioPlayerManagerProvider = DoubleCheck.provider(new SwitchingProvider<AudioPlayerManager>(appComponentImpl, 50));
            this.articleTeaserModuleProvider = new SwitchingProvider<ArticleTeaserModule>(appComponentImpl, 49);
            this.searchModuleProvider = new SwitchingProvider<SearchModule>(appComponentImpl, 52);
            this.archiveTeaserModuleProvider = new SwitchingProvider<ArchiveTeaserModule>(appComponentImpl, 53);
            this.archiveTeaserItemFactoryProvider = new SwitchingProvider<ArchiveTeaserItemFactory>(appComponentImpl, 54);
            this.dfpModuleProvider = new SwitchingProvider<DFPModule>(appComponentImpl, 55);
            this.podcastModuleClicksProvider = DoubleCheck.provider(new SwitchingProvider<PodcastModule.PodcastModuleClicks>(appComponentImpl, 57));
            this.podcastModuleProvider = new SwitchingProvider<PodcastModule>(appComponentImpl, 56);
            this.webviewModuleProvider = new SwitchingProvider<WebviewModule>(appComponentImpl, 58);
            this.mobileEditionModuleProvider = new SwitchingProvider<MobileEditionModule>(appComponentImpl, 59);
            this.appSwitchModuleProvider = new SwitchingProvider<AppSwitchModule>(appComponentImpl, 60);
            this.demoModuleProvider = new SwitchingProvider<DemoModule>(appComponentImpl, 61);
            // Assigned after all 16 module providers it receives.
            this.moduleFactoryProvider = DoubleCheck.provider(new SwitchingProvider<VLModuleFactory>(appComponentImpl, 42));
            this.exposeExternalBuyProvider = DoubleCheck.provider(new SwitchingProvider<ExposeExternalBuy>(appComponentImpl, 62));
        }

        /**
         * Fields are filled in a fixed order; singletons come from their providers.
         * ForegroundBackgroundListener is constructed directly, so each call installs a new
         * listener. getWorkerFactory() builds a new HiltWorkerFactory each time, wrapped here in a
         * new AppWorkerFactory, while the assisted factory inside it stays the cached one.
         */
        private ApplicationWrapper injectApplication2(ApplicationWrapper wrapper) {
            Application_MembersInjector.injectNonStaticContextHolder(wrapper, contextHolderProvider.get());
            Application_MembersInjector.injectDaggerForegroundBackground(wrapper,
                    new ForegroundBackgroundListener());
            Application_MembersInjector.injectAppResources(wrapper, appResourcesProvider.get());
            Application_MembersInjector.injectWorkerFactory(wrapper, new AppWorkerFactory(getWorkerFactory()));
            Application_MembersInjector.injectAuthenticateManager(wrapper, authenticateManagerProvider.get());
            ApplicationWrapperMembersInjector.injectTabBarItemFactory(wrapper, tabBarItemFactoryProvider.get());
            ApplicationWrapperMembersInjector.injectVlModuleFactory(wrapper, moduleFactoryProvider.get());
            return wrapper;
        }

        /**
         * Each receiver gets its own KioskRepository, which carries a new TeaserRepository,
         * together with the shared AuthenticateManager.
         */
        private BootCompletedReceiver injectBootCompletedReceiver2(
                BootCompletedReceiver bootCompletedReceiver) {
            BootCompletedReceiver_MembersInjector.injectKioskRepository(bootCompletedReceiver,
                    getKioskRepository());
            BootCompletedReceiver_MembersInjector.injectAuthenticateManager(bootCompletedReceiver,
                    authenticateManagerProvider.get());
            return bootCompletedReceiver;
        }

        /**
         * Applied by recipe id 48 to the object LiveFeedModuleFactory.create returns. The
         * authenticate manager is therefore set before the module leaves the provider.
         */
        private LiveFeedModule injectLiveFeedModule(LiveFeedModule liveFeedModule) {
            LiveFeedModuleMembersInjector.injectAuthenticateManager(liveFeedModule, authenticateManagerProvider.get());
            return liveFeedModule;
        }

        /**
         * Applied by recipe id 43 after NewestIssueModuleFactory.create, so the user preferences
         * are in place before the module is returned.
         */
        private NewestIssueModule injectNewestIssueModule(NewestIssueModule newestIssueModule) {
            NewestIssueModuleMembersInjector.injectUserPreferences(newestIssueModule, userPreferencesProvider.get());
            return newestIssueModule;
        }

        /**
         * Applied by recipe id 56 after PodcastModule_Factory.newInstance; it sets the singleton
         * AudioPlayerManager.
         */
        private PodcastModule injectPodcastModule(PodcastModule podcastModule) {
            PodcastModule_MembersInjector.injectAudioPlayerManager(podcastModule, audioPlayerManagerProvider.get());
            return podcastModule;
        }

        /**
         * Applied by recipe id 45 after PublicationModuleFactory.create; it sets the singleton
         * AppResources.
         */
        private PublicationModule injectPublicationModule(PublicationModule publicationModule) {
            PublicationModuleMembersInjector.injectAppResources(publicationModule, appResourcesProvider.get());
            return publicationModule;
        }

        /**
         * The empty set contributes no value for this flag.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Each call returns the same AppPrefs singleton (id 4).
         */
        @Override
        public AppPrefs appPrefs() {
            return appPrefsProvider.get();
        }

        /**
         * Each call returns the same VolatileResources singleton (id 0).
         */
        @Override
        public VolatileResources volatileResources() {
            return volatileResourcesProvider.get();
        }

        /**
         * Each call returns the same ExoPlayer cache singleton (id 1), so its first call may
         * trigger the chain through ids 2, 0 and 3.
         */
        @Override
        public com.google.android.exoplayer2.upstream.cache.Cache cache() {
            return cacheProvider.get();
        }

        /**
         * Unscoped: each call builds a new loader over the singleton ContentApi.
         */
        private ArchiveTeaserLoader getArchiveTeaserLoader() {
            return new ArchiveTeaserLoader(contentApiProvider.get());
        }

        /**
         * Unscoped: each call builds a new helper from five singletons. Two activities injected
         * one after another therefore hold different OpenCatalogHelper objects that share the same
         * AppResources, Navigator, AppPrefs, ContentApi and AuthenticateManager.
         */
        private OpenCatalogHelper getOpenCatalogHelper() {
            return new OpenCatalogHelper(appResourcesProvider.get(), navigatorProvider.get(), appPrefsProvider.get(), contentApiProvider.get(), authenticateManagerProvider.get());
        }

        /**
         * Unscoped: each call builds a new TeaserRepository. getKioskRepository() and
         * getAudioRepository() both call it, so each of them also creates one.
         */
        private TeaserRepository getTeaserRepository() {
            return new TeaserRepository(contentApiProvider.get(), appResourcesProvider.get(), databaseHelperProvider.get());
        }

        /**
         * Each call builds a new KioskRepository and, through getTeaserRepository(), a new
         * TeaserRepository. Worked example: recipe 49 calls getTeaserRepository() once directly,
         * once through this method and once through getAudioRepository(), so one
         * ArticleTeaserModule ends up with three separate TeaserRepository objects behind it.
         */
        private KioskRepository getKioskRepository() {
            return new KioskRepository(contentApiProvider.get(), databaseHelperProvider.get(), getTeaserRepository(), appResourcesProvider.get());
        }

        /**
         * A new HiltWorkerFactory is built over the worker map on each call. Only
         * injectApplication2 uses it.
         */
        private HiltWorkerFactory getWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(getWorkerFactories());
        }

        /**
         * The map has one entry, keyed by the worker's fully qualified class name.
         * HiltWorkerFactory looks up assisted factories by worker class name, so this string must
         * match AudioFileCleanupWorker's real name. The raw Provider cast lets the typed provider
         * sit in a map of wildcard factories.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> getWorkerFactories() {
            return ImmutableMap.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.velrotor.reader.base.audio.AudioFileCleanupWorker", (Provider) workerFactoryProvider);
        }

        /**
         * Unscoped: each call builds a new AudioRepository from five singletons plus a new
         * TeaserRepository. Services, activities and view models each receive a separate one.
         */
        private AudioRepository getAudioRepository() {
            return new AudioRepository(databaseHelperProvider.get(), podcastDaoHelperProvider.get(), appResourcesProvider.get(), getTeaserRepository(), cacheApiProvider.get(), audioPreferencesProvider.get());
        }

        /**
         * One class stands in for every binding. The id chosen in initialize() selects a case in
         * get(), and that case reads its dependencies from the component's provider fields at that
         * moment. This keeps construction lazy and lets a recipe refer to providers that were
         * assigned after its own.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl appComponent;

            /**
             * The fixed key into the switch, set once at construction; it must match a case with
             * the provider's declared type.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            /**
             * The unchecked cast holds only because initialize() pairs each id with a field of the
             * matching type. Under erasure, a mismatched id would throw ClassCastException at the
             * caller, not here.
             */
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0: // com.velrotor.reader.base.utils.VolatileResources
                    // The context is fetched from the module on every recipe run. Only the
                    // VolatileResources built from it is cached, by the DoubleCheck around this
                    // id.
                    return (T) CoreModule_ProvideVolatileResourcesFactory.provideVolatileResources(appComponent.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    case 1: // com.google.android.exoplayer2.upstream.cache.Cache
                    // Pulls AppResources (id 2) and the ExoPlayer database provider (id 3). Both
                    // are singletons, so the cache and the download manager end up on the same
                    // database provider.
                    return (T) CoreAudioModule_ProvideAudioCacheFactory.provideAudioCache(appComponent.coreAudioModule, appComponent.appResourcesProvider.get(), appComponent.audioCacheKeyProvider.get());

                    case 2: // com.velrotor.reader.base.AppResources
                    return (T) CoreModule_ProvideAppResourcesFactory.provideAppResources(appComponent.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), appComponent.volatileResourcesProvider.get());

                    case 3: // com.google.android.exoplayer2.database.DatabaseProvider
                    return (T) CoreAudioModule_ProvideAudioDatabaseProviderFactory.provideAudioDatabaseProvider(appComponent.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    case 4: // com.velrotor.reader.base.preferences.AppPrefs
                    return (T) CoreModule_ProvideAppPrefFactory.provideAppPref(appComponent.coreModule);

                    case 5: // com.velrotor.reader.base.network.api.ContentApi
                    // Built from the shared Retrofit.Builder (id 6) and AppResources. CacheApi (id
                    // 24) and AuthenticateApi (id 11) follow the same pattern with the same
                    // builder instance.
                    return (T) CoreNetworkModule_ProvideContentApiFactory.provideContentApi(appComponent.coreNetworkModule, appComponent.retrofitBuilderProvider.get(), appComponent.appResourcesProvider.get());

                    case 6: // retrofit2.Retrofit.Builder
                    // Needs four singletons: the base HTTP client (7), AppResources (2), the Moshi
                    // builder (8) and AppPrefs (4). A first request for any API therefore
                    // initializes all four.
                    return (T) CoreNetworkModule_ProvideRetrofitBaseFactory.provideRetrofitBase(appComponent.coreNetworkModule, appComponent.okHttpClientProvider.get(), appComponent.appResourcesProvider.get(), appComponent.moshiBuilderProvider.get(), appComponent.appPrefsProvider.get());

                    case 7: // okhttp3.OkHttpClient
                    return (T) CoreNetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(appComponent.coreNetworkModule);

                    case 8: // com.squareup.moshi.Moshi.Builder
                    return (T) CoreModule_ProvideMoshiBuilderFactory.provideMoshiBuilder(appComponent.coreModule);

                    case 9: // com.velrotor.reader.base.database.DatabaseHelper
                    return (T) CoreModule_ProvideDatabaseHelperFactory.provideDatabaseHelper(appComponent.coreModule);

                    case 10: // com.velrotor.reader.base.authenticate.AuthenticateManager
                    // Constructed directly rather than through a module. The KioskRepository built
                    // here is kept for as long as the singleton lives, unlike the per-injection
                    // repositories other consumers receive.
                    return (T) new AuthenticateManager(appComponent.authenticateApiProvider.get(), appComponent.getKioskRepository(), appComponent.navigatorProvider.get(), appComponent.userPreferencesProvider.get(), appComponent.appResourcesProvider.get());

                    case 11: // com.velrotor.reader.base.authenticate.AuthenticateApi
                    return (T) CoreNetworkModule_ProvideAuthenticateApiFactory.provideAuthenticateApi(appComponent.coreNetworkModule, appComponent.retrofitBuilderProvider.get(), appComponent.appResourcesProvider.get());

                    case 12: // com.velrotor.reader.base.navigator.Navigator
                    return (T) CoreModule_ProvideNavigatorFactory.provideNavigator(appComponent.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    case 13: // com.velrotor.reader.base.preferences.UserPreferences
                    return (T) CoreModule_ProvideUserPreferencesFactory.provideUserPreferences(appComponent.coreModule);

                    case 14: // com.velrotor.reader.base.ContextHolder
                    // Receives the Application itself rather than the plain Context that most
                    // other recipes use.
                    return (T) CoreModule_ProvideContextHolderFactory.provideContextHolder(appComponent.coreModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule));

                    case 15: // com.velrotor.reader.base.audio.AudioFileCleanupWorker_AssistedFactory
                    // Each create() builds a new worker from the Context and WorkerParameters
                    // passed in for that run, plus the shared download tracker and a new
                    // AudioRepository.
                    return (T) new AudioFileCleanupWorker_AssistedFactory() {
                      @Override
                      public AudioFileCleanupWorker create(Context context, WorkerParameters workerParameters) {
                        return new AudioFileCleanupWorker(context, workerParameters, appComponent.audioDownloadTrackerProvider.get(), appComponent.getAudioRepository());
                      }};

                    case 16: // com.velrotor.reader.base.audio.download.AudioDownloadTracker
                    // Wraps the singleton DownloadManager (id 17), so the tracker and every direct
                    // DownloadManager consumer refer to one manager.
                    return (T) new AudioDownloadTracker(appComponent.audioDownloadManagerProvider.get());

                    case 17: // com.google.android.exoplayer2.offline.DownloadManager
                    // Combines four inputs: the context, the database provider (3), the cache (1)
                    // and the data source factory (18). Downloads are therefore written into the
                    // same cache that AudioPlayerHelper uses.
                    return (T) CoreAudioModule_ProvideAudioDownloadManagerFactory.provideAudioDownloadManager(appComponent.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), appComponent.audioCacheKeyProvider.get(), appComponent.cacheProvider.get(), appComponent.defaultDataSourceFactoryProvider.get());

                    case 18: // com.google.android.exoplayer2.upstream.DataSource.Factory
                    return (T) CoreAudioModule_ProvideDefaultDataSourceFactoryFactory.provideDefaultDataSourceFactory(appComponent.coreAudioModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), appComponent.audioHttpClientProvider.get());

                    case 19: // okhttp3.OkHttpClient
                    // Derived from the base client (7) and the user preferences (13). It is cached
                    // separately, so changing how one client is built does not change the other.
                    return (T) CoreAudioModule_GetAudioHttpClientFactory.getAudioHttpClient(appComponent.coreAudioModule, appComponent.okHttpClientProvider.get(), appComponent.userPreferencesProvider.get());

                    case 20: // com.velrotor.reader.base.database.dao.PodcastDaoHelper
                    // The app database (21), audio preferences (22), storage (23) and the cache
                    // (1) are all singletons, so the single PodcastDaoHelper shares them with the
                    // other audio classes.
                    return (T) new PodcastDaoHelper(appComponent.velrotorDatabaseProvider.get(), appComponent.audioPreferencesProvider.get(), appComponent.storageProvider.get(), appComponent.cacheProvider.get());

                    case 21: // com.velrotor.reader.base.database.VelrotorDatabase
                    return (T) CoreModule_ProvideRoomDatabaseFactory.provideRoomDatabase(appComponent.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    case 22: // com.velrotor.reader.base.preferences.AudioPreferences
                    return (T) CoreModule_ProvideAudioPreferencesFactory.provideAudioPreferences(appComponent.coreModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    case 23: // com.velrotor.reader.base.utils.storage.Storage
                    return (T) CoreModule_ProvideStorageFactory.provideStorage(appComponent.coreModule);

                    case 24: // com.velrotor.reader.base.network.api.CacheApi
                    return (T) CoreNetworkModule_ProvideCacheApiFactory.provideCacheApi(appComponent.coreNetworkModule, appComponent.retrofitBuilderProvider.get(), appComponent.appResourcesProvider.get());

                    case 25: // com.velrotor.reader.base.modules.factory.TabBarItemFactory
                    // Receives the 16 tab bar item providers themselves rather than their values,
                    // so the factory decides when, and how often, items are created.
                    return (T) TabBarItemFactoryProvider.provideTabBarItemFactory(appComponent.tabBarItemModule, appComponent.modulesTabbarItemProvider, appComponent.myDownloadsTabbarItemProvider, appComponent.liveFeedModuleContainerProvider, appComponent.moduleListTabbarItemProvider, appComponent.deeplinkModuleTabbarItemProvider, appComponent.loginBuyTabbarItemProvider, appComponent.infoTabbarItemProvider, appComponent.helpTabbarItemProvider, appComponent.deeplinkTabbarItemProvider, appComponent.consentDialogTabbarItemProvider, appComponent.bookmarksTabbarItemProvider, appComponent.youtubeTabbarItemProvider, appComponent.openExternalAppTabbarItemProvider, appComponent.demoTabbarItemProvider, appComponent.debugSettingsTabbarItemProvider, appComponent.feedbackTabbarItemProvider);

                    case 26: // app.tabbar.ModulesTabbarItem
                    // Tab bar items have no dependencies; because their providers are bare, each
                    // request creates a new one.
                    return (T) new ModulesTabbarItem();

                    case 27: // app.tabbar.MyDownloadsTabbarItem
                    return (T) new MyDownloadsTabbarItem();

                    case 28: // dk.velrotor.news_modules.LiveFeedModuleContainer
                    return (T) new LiveFeedModuleContainer();

                    case 29: // app.tabbar.ModuleListTabbarItem
                    return (T) new ModuleListTabbarItem();

                    case 30: // app.tabbar.DeeplinkModuleTabbarItem
                    return (T) new DeeplinkModuleTabbarItem();

                    case 31: // app.tabbar.LoginBuyTabbarItem
                    return (T) new LoginBuyTabbarItem();

                    case 32: // app.tabbar.InfoTabbarItem
                    return (T) new InfoTabbarItem();

                    case 33: // app.tabbar.HelpTabbarItem
                    return (T) new HelpTabbarItem();

                    case 34: // app.tabbar.DeeplinkTabbarItem
                    return (T) new DeeplinkTabbarItem();

                    case 35: // app.tabbar.ConsentDialogTabbarItem
                    return (T) new ConsentDialogTabbarItem();

                    case 36: // app.tabbar.BookmarksTabbarItem
                    return (T) new BookmarksTabbarItem();

                    case 37: // app.tabbar.YoutubeTabbarItem
                    return (T) new YoutubeTabbarItem();

                    case 38: // app.tabbar.OpenExternalAppTabbarItem
                    return (T) new OpenExternalAppTabbarItem();

                    case 39: // app.tabbar.DemoTabbarItem
                    return (T) new DemoTabbarItem();

                    case 40: // app.tabbar.DebugSettingsTabbarItem
                    return (T) new DebugSettingsTabbarItem();

                    case 41: // app.tabbar.FeedbackTabbarItem
                    return (T) new FeedbackTabbarItem();

                    case 42: // com.velrotor.reader.base.modules.factory.VLModuleFactory
                    // Receives 16 module providers. All of them are bare, so each request made
                    // through the factory builds a fresh module with its own repositories and
                    // helpers.
                    return (T) ModuleFactoryProvider.provideModuleFactory(appComponent.moduleFactoryModule, appComponent.newestIssueModuleProvider, appComponent.sectionModuleProvider, appComponent.publicationModuleProvider, appComponent.youtubeModuleProvider, appComponent.archiveModuleProvider, appComponent.liveFeedModuleProvider, appComponent.articleTeaserModuleProvider, appComponent.searchModuleProvider, appComponent.archiveTeaserModuleProvider, appComponent.archiveTeaserItemFactoryProvider, appComponent.dfpModuleProvider, appComponent.podcastModuleProvider, appComponent.webviewModuleProvider, appComponent.mobileEditionModuleProvider, appComponent.appSwitchModuleProvider, appComponent.demoModuleProvider);

                    case 43: // dk.velrotor.newest_issue.NewestIssueModule
                    // Creates the module through its factory, then injects the user preferences
                    // field before returning it.
                    return (T) appComponent.injectNewestIssueModule(NewestIssueModuleFactory.create(appComponent.getKioskRepository(), appComponent.getOpenCatalogHelper(), appComponent.databaseHelperProvider.get()));

                    case 44: // dk.velrotor.section.SectionModule
                    return (T) new SectionModule(appComponent.getKioskRepository(), appComponent.getOpenCatalogHelper());

                    case 45: // dk.velrotor.publication.PublicationModule
                    return (T) appComponent.injectPublicationModule(PublicationModuleFactory.create(appComponent.getKioskRepository(), appComponent.getOpenCatalogHelper()));

                    case 46: // dk.velrotor.youtube.kiosk.YoutubeModule
                    return (T) new YoutubeModule();

                    case 47: // dk.velrotor.archive.ArchiveModule
                    return (T) new ArchiveModule(appComponent.getKioskRepository(), appComponent.getOpenCatalogHelper());

                    case 48: // dk.velrotor.live_feed.LiveFeedModule
                    return (T) appComponent.injectLiveFeedModule(LiveFeedModuleFactory.create(appComponent.navigatorProvider.get()));

                    case 49: // dk.velrotor.article_teaser.ArticleTeaserModule
                    // Takes the singleton AudioPlayerManager but builds its own TeaserRepository,
                    // KioskRepository, OpenCatalogHelper and AudioRepository on every call.
                    return (T) new ArticleTeaserModule(appComponent.audioPlayerManagerProvider.get(), appComponent.getTeaserRepository(), appComponent.getKioskRepository(), appComponent.getOpenCatalogHelper(), appComponent.getAudioRepository());

                    case 50: // com.velrotor.reader.base.audio.utils.AudioPlayerManager
                    // Needs the helper (51) and the tracker (16). The first request therefore also
                    // builds the download manager chain and the cache.
                    return (T) new AudioPlayerManager(appComponent.authenticateManagerProvider.get(), appComponent.audioPlayerHelperProvider.get(), appComponent.getKioskRepository(), appComponent.velrotorDatabaseProvider.get(), appComponent.podcastDaoHelperProvider.get(), appComponent.audioPreferencesProvider.get(), appComponent.audioDownloadTrackerProvider.get());

                    case 51: // com.velrotor.reader.base.audio.AudioPlayerHelper
                    // Receives the Application rather than the plain Context, together with the
                    // shared cache, tracker and database.
                    return (T) new AudioPlayerHelper(appComponent.cacheProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule), appComponent.audioPreferencesProvider.get(), appComponent.getAudioRepository(), appComponent.audioDownloadTrackerProvider.get(), appComponent.velrotorDatabaseProvider.get());

                    case 52: // dk.velrotor.search.SearchModule
                    return (T) new SearchModule(appComponent.appResourcesProvider.get(), appComponent.contentApiProvider.get(), appComponent.getOpenCatalogHelper());

                    case 53: // dk.velrotor.archive_teaser.ArchiveTeaserModule
                    return (T) new ArchiveTeaserModule(appComponent.getArchiveTeaserLoader(), appComponent.getOpenCatalogHelper());

                    case 54: // app.archive.ArchiveTeaserItemFactory
                    return (T) new ArchiveTeaserItemFactory();

                    case 55: // dk.velrotor.dfp.DFPModule
                    return (T) new DFPModule(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.contextModule));

                    case 56: // com.velrotor.reader.audio.universe.module.PodcastModule
                    // Built through newInstance, then field-injected with the AudioPlayerManager.
                    // The clicks object (57) is the same for every PodcastModule.
                    return (T) appComponent.injectPodcastModule(PodcastModule_Factory.newInstance(appComponent.getAudioRepository(), appComponent.audioPreferencesProvider.get(), appComponent.appResourcesProvider.get(), appComponent.navigatorProvider.get(), appComponent.podcastModuleClicksProvider.get()));

                    case 57: // com.velrotor.reader.audio.universe.module.PodcastModule.PodcastModuleClicks
                    return (T) PodcastClicksProvider.providePodcastClicks(appComponent.podcastClicksModule);

                    case 58: // app.webmodule.WebviewModule
                    return (T) new WebviewModule();

                    case 59: // dk.velrotor.mobile_edition.MobileEditionModule
                    return (T) new MobileEditionModule(appComponent.getOpenCatalogHelper(), appComponent.getKioskRepository(), appComponent.getTeaserRepository());

                    case 60: // app.switchmodule.AppSwitchModule
                    return (T) new AppSwitchModule();

                    case 61: // dk.velrotor.demo.DemoModule
                    return (T) new DemoModule(appComponent.getOpenCatalogHelper(), appComponent.getKioskRepository());

                    case 62: // com.velrotor.reader.ui.ExposeExternalBuy
                    return (T) new ExposeExternalBuy(appComponent.getKioskRepository(), appComponent.appResourcesProvider.get());

                    // Every id assigned in initialize() has a case, so this throws AssertionError
                    // carrying the id only if a provider is given an id with no matching case.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Injects services from the application graph. It keeps no providers of its own, so each
     * service gets the shared singletons plus freshly built repositories.
     */
    private static final class ServiceComponentImpl extends ServiceComponent {

        private final ServiceComponentImpl serviceComponentImpl = this;

        private final AppComponentImpl appComponent;

        private ServiceComponentImpl(AppComponentImpl appComponent, Service serviceParam) {
            this.appComponent = appComponent;

        }

        /**
         * Sets the shared DownloadManager and database, plus a new AudioRepository for this
         * service.
         */
        private AudioDownloadQueueService injectAudioDownloadQueueService2(
                AudioDownloadQueueService audioDownloadQueueService) {
            AudioDownloadQueueService_MembersInjector.injectAudioDownloadManager(audioDownloadQueueService, appComponent.audioDownloadManagerProvider.get());
            AudioDownloadQueueService_MembersInjector.injectVelrotorDatabase(audioDownloadQueueService, appComponent.velrotorDatabaseProvider.get());
            AudioDownloadQueueService_MembersInjector.injectAudioRepository(audioDownloadQueueService, appComponent.getAudioRepository());
            return audioDownloadQueueService;
        }

        /**
         * Sets the shared AudioPlayerHelper and Navigator, plus a new AudioRepository for this
         * service.
         */
        private AudioStreamingService injectAudioStreamingService2(
                AudioStreamingService audioStreamingService) {
            AudioStreamingService_MembersInjector.injectAudioPlayerHelper(audioStreamingService, appComponent.audioPlayerHelperProvider.get());
            AudioStreamingService_MembersInjector.injectNavigator(audioStreamingService, appComponent.navigatorProvider.get());
            AudioStreamingService_MembersInjector.injectAudioRepository(audioStreamingService, appComponent.getAudioRepository());
            return audioStreamingService;
        }

        /**
         * Sets a new KioskRepository for this service, plus the shared AuthenticateManager and
         * AppResources.
         */
        private DownloadJobService injectDownloadJobService2(
                DownloadJobService downloadJobService) {
            DownloadJobService_MembersInjector.injectKioskRepository(downloadJobService, appComponent.getKioskRepository());
            DownloadJobService_MembersInjector.injectAuthenticateManager(downloadJobService, appComponent.authenticateManagerProvider.get());
            DownloadJobService_MembersInjector.injectResources(downloadJobService, appComponent.appResourcesProvider.get());
            return downloadJobService;
        }

        private DownloadService injectDownloadService2(DownloadService downloadService) {
            DownloadService_MembersInjector.injectAuthenticateManager(downloadService, appComponent.authenticateManagerProvider.get());
            return downloadService;
        }

        /**
         * Sets the shared DownloadManager and AudioPlayerHelper, plus a new AudioRepository for
         * this service.
         */
        private AudioDownloadService injectAudioDownloadService2(
                AudioDownloadService audioDownloadService) {
            AudioDownloadService_MembersInjector.injectAudioDownloadManager(audioDownloadService, appComponent.audioDownloadManagerProvider.get());
            AudioDownloadService_MembersInjector.injectAudioPlayerHelper(audioDownloadService, appComponent.audioPlayerHelperProvider.get());
            AudioDownloadService_MembersInjector.injectAudioRepository(audioDownloadService, appComponent.getAudioRepository());
            return audioDownloadService;
        }

        /**
         * Each public inject method delegates to its private variant and drops the returned value,
         * which is the same instance that was passed in.
         */
        @Override
        public void injectAudioStreamingService(AudioStreamingService audioStreamingService) {
            injectAudioStreamingService2(audioStreamingService);
        }

        @Override
        public void injectDownloadJobService(DownloadJobService downloadJobService) {
            injectDownloadJobService2(downloadJobService);
        }

        @Override
        public void injectDownloadService(DownloadService downloadService) {
            injectDownloadService2(downloadService);
        }

        @Override
        public void injectAudioDownloadService(AudioDownloadService audioDownloadService) {
            injectAudioDownloadService2(audioDownloadService);
        }

        @Override
        public void injectAudioDownloadQueueService(AudioDownloadQueueService audioDownloadQueueService) {
            injectAudioDownloadQueueService2(audioDownloadQueueService);
        }
    }

    /**
     * Serves view models for one request. Its providers are bare, so each get() taken from the map
     * constructs a new view model from the application graph.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponent {

        private final ViewModelComponentImpl viewModelComponentImpl = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

        private Provider<AudioQueueViewModel> audioQueueViewModelProvider;

        private Provider<AudioUniverseViewModel> audioUniverseViewModelProvider;

        private Provider<Consent3SharedViewModel> consent3SharedViewModelProvider;

        private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

        private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

        private Provider<FloatingAudioPlayerViewModel> floatingAudioPlayerViewModelProvider;

        private Provider<PodcastOverviewViewModel> podcastOverviewViewModelProvider;

        private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

        private Provider<VLModuleContainerViewModel> vlModuleContainerViewModelProvider;

        /**
         * Stores its parents, then wires the ten view model providers.
         */
        private ViewModelComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * Ids 0 to 9 follow the same order as the entries in getHiltViewModelMap.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.audioPlayerUIViewModelProvider = new SwitchingProvider<AudioPlayerUIViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 0);
            this.audioQueueViewModelProvider = new SwitchingProvider<AudioQueueViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 1);
            this.audioUniverseViewModelProvider = new SwitchingProvider<AudioUniverseViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 2);
            this.consent3SharedViewModelProvider = new SwitchingProvider<Consent3SharedViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 3);
            this.consentSharedViewModelProvider = new SwitchingProvider<ConsentSharedViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 4);
            this.dynamicActivityViewModelProvider = new SwitchingProvider<DynamicActivityViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 5);
            this.floatingAudioPlayerViewModelProvider = new SwitchingProvider<FloatingAudioPlayerViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 6);
            this.podcastOverviewViewModelProvider = new SwitchingProvider<PodcastOverviewViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 7);
            this.standardLoginFragmentViewModelProvider = new SwitchingProvider<StandardLoginFragmentViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 8);
            this.vlModuleContainerViewModelProvider = new SwitchingProvider<VLModuleContainerViewModel>(appComponent, activityRetainedComponentImpl, viewModelComponentImpl, 9);
        }

        /**
         * Keys are fully qualified view model class names. The expected size of 10 matches the ten
         * put calls, and Guava's builder throws at build() if a key repeats. Worked example: a
         * lookup of the AudioQueueViewModel name returns the provider with id 1, whose get()
         * combines four singletons with a new AudioRepository.
         */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(10).put("com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel", (Provider) audioPlayerUIViewModelProvider).put("com.velrotor.reader.audio.universe.queue.AudioQueueViewModel", (Provider) audioQueueViewModelProvider).put("com.velrotor.reader.audio.universe.AudioUniverseViewModel", (Provider) audioUniverseViewModelProvider).put("com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel", (Provider) consent3SharedViewModelProvider).put("com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel", (Provider) consentSharedViewModelProvider).put("com.velrotor.reader.DynamicActivityViewModel", (Provider) dynamicActivityViewModelProvider).put("com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel", (Provider) floatingAudioPlayerViewModelProvider).put("com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel", (Provider) podcastOverviewViewModelProvider).put("com.velrotor.reader.login.StandardLoginFragmentViewModel", (Provider) standardLoginFragmentViewModelProvider).put("com.velrotor.reader.base.modules.VLModuleContainerViewModel", (Provider) vlModuleContainerViewModelProvider).build();
        }

        /**
         * Applied by recipe 9 after VLModuleContainerViewModel_Factory.newInstance, so
         * AppResources is set before the view model is handed out.
         */
        private VLModuleContainerViewModel injectVLModuleContainerViewModel(
                VLModuleContainerViewModel vLModuleContainerViewModel) {
            VLModuleContainerViewModel_MembersInjector.injectAppResources(vLModuleContainerViewModel, appComponent.appResourcesProvider.get());
            return vLModuleContainerViewModel;
        }

        /**
         * Plays the same role as the application-level SwitchingProvider, with ids local to this
         * component; id 0 here is unrelated to id 0 there.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl appComponent;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final ViewModelComponentImpl viewModelComponentImpl;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl,
                    ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0: // com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
                    // Built from a new AudioRepository plus the shared AudioPlayerHelper and
                    // Navigator.
                    return (T) new AudioPlayerUIViewModel(appComponent.getAudioRepository(), appComponent.audioPlayerHelperProvider.get(), appComponent.navigatorProvider.get());

                    case 1: // com.velrotor.reader.audio.universe.queue.AudioQueueViewModel
                    return (T) new AudioQueueViewModel(appComponent.appResourcesProvider.get(), appComponent.audioPreferencesProvider.get(), appComponent.getAudioRepository(), appComponent.audioPlayerHelperProvider.get(), appComponent.audioPlayerManagerProvider.get());

                    case 2: // com.velrotor.reader.audio.universe.AudioUniverseViewModel
                    return (T) new AudioUniverseViewModel(appComponent.getAudioRepository(), appComponent.audioPreferencesProvider.get(), appComponent.appResourcesProvider.get(), appComponent.navigatorProvider.get());

                    case 3: // com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel
                    return (T) new Consent3SharedViewModel(appComponent.appResourcesProvider.get());

                    case 4: // com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel
                    return (T) new ConsentSharedViewModel(appComponent.appResourcesProvider.get());

                    case 5: // com.velrotor.reader.DynamicActivityViewModel
                    return (T) new DynamicActivityViewModel(appComponent.audioPlayerManagerProvider.get(), appComponent.audioPlayerHelperProvider.get());

                    case 6: // com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel
                    // Has no dependencies; a new instance is built on each request.
                    return (T) new FloatingAudioPlayerViewModel();

                    case 7: // com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel
                    return (T) new PodcastOverviewViewModel(appComponent.appResourcesProvider.get(), appComponent.audioPlayerManagerProvider.get(), appComponent.audioPlayerHelperProvider.get(), appComponent.podcastDaoHelperProvider.get(), appComponent.navigatorProvider.get(), appComponent.audioPreferencesProvider.get());

                    case 8: // com.velrotor.reader.login.StandardLoginFragmentViewModel
                    return (T) new StandardLoginFragmentViewModel(appComponent.authenticateManagerProvider.get(), appComponent.appResourcesProvider.get(), appComponent.userPreferencesProvider.get());

                    case 9: // com.velrotor.reader.base.modules.VLModuleContainerViewModel
                    // Receives the singleton VLModuleFactory, so every container view model draws
                    // modules from the same factory.
                    return (T) viewModelComponentImpl.injectVLModuleContainerViewModel(VLModuleContainerViewModel_Factory.newInstance(appComponent.moduleFactoryProvider.get()));

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Represents one retained-activity scope. Its only binding is the ActivityRetainedLifecycle,
     * cached by DoubleCheck, so every activity component built from it shares one lifecycle
     * object.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        /**
         * initialize() must run here, before getActivityRetainedLifecycle() can be called.
         */
        private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
            initialize();

        }

        @SuppressWarnings("unchecked")
        private void initialize() {
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, activityRetainedComponentImpl, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        /**
         * Each builder it returns is tied to this retained component, so activity components built
         * from it share its lifecycle.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(appComponent, activityRetainedComponentImpl);
        }

        /**
         * Has a single binding with id 0; any other id throws AssertionError.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl appComponent;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // dagger.hilt.android.ActivityRetainedLifecycle
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Injects activities. Most methods set the BaseKtActivity fields first, then the BaseActivity
     * fields, then class-specific ones. Every call to getOpenCatalogHelper, getAudioRepository or
     * getKioskRepository builds new objects, so each activity owns its repositories and helper
     * while sharing all singletons.
     */
    private static final class ActivityComponentImpl extends ActivityComponent {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl = this;

        private ActivityComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                Activity activityParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;


        }

        @Override
        public void injectArticlesActivity(ArticlesActivity articlesActivity) {
            injectArticlesActivity2(articlesActivity);
        }

        @Override
        public void injectWebActivity(WebActivity webActivity) {
            injectWebActivity2(webActivity);
        }

        @Override
        public void injectUniverseActivity(UniverseActivity universeActivity) {
            injectUniverseActivity2(universeActivity);
        }

        @Override
        public void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity) {
            injectImageGalleryActivity2(imageGalleryActivity);
        }

        @Override
        public void injectBaseKtActivity(BaseKtActivity baseKtActivity) {
            injectBaseKtActivity2(baseKtActivity);
        }

        /**
         * Worked example: one call builds one OpenCatalogHelper, one AudioRepository and one
         * KioskRepository. Because both repositories create their own TeaserRepository, that makes
         * two TeaserRepository objects per activity.
         */
        private BaseKtActivity injectBaseKtActivity2(BaseKtActivity baseKtActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(baseKtActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(baseKtActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(baseKtActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(baseKtActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(baseKtActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(baseKtActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(baseKtActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(baseKtActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(baseKtActivity, appComponent.userPreferencesProvider.get());
            return baseKtActivity;
        }

        /**
         * After the BaseKtActivity fields, the BaseActivity injector sets the authenticate
         * manager, user preferences and navigator again from the same singletons, so the values
         * reached through either base type are the same instances.
         */
        private ArticlesActivity injectArticlesActivity2(ArticlesActivity articlesActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(articlesActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(articlesActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(articlesActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(articlesActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(articlesActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(articlesActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(articlesActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(articlesActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(articlesActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(articlesActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(articlesActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(articlesActivity, appComponent.navigatorProvider.get());
            return articlesActivity;
        }

        private WebActivity injectWebActivity2(WebActivity webActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(webActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(webActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(webActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(webActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(webActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(webActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(webActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(webActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(webActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(webActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(webActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(webActivity, appComponent.navigatorProvider.get());
            return webActivity;
        }

        /**
         * Besides the base fields, this adds the singleton TabBarItemFactory and a second,
         * separately built KioskRepository for the UniverseActivity-level field.
         */
        private UniverseActivity injectUniverseActivity2(UniverseActivity universeActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(universeActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(universeActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(universeActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(universeActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(universeActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(universeActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(universeActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(universeActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(universeActivity, appComponent.userPreferencesProvider.get());
            UniverseActivityMembersInjector.injectTabbarItemFactory(universeActivity, appComponent.tabBarItemFactoryProvider.get());
            UniverseActivityMembersInjector.injectKioskRepository(universeActivity, appComponent.getKioskRepository());
            UniverseActivityMembersInjector.injectNavigator(universeActivity, appComponent.navigatorProvider.get());
            return universeActivity;
        }

        private ImageGalleryActivity injectImageGalleryActivity2(
                ImageGalleryActivity imageGalleryActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(imageGalleryActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(imageGalleryActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(imageGalleryActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(imageGalleryActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(imageGalleryActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(imageGalleryActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(imageGalleryActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(imageGalleryActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(imageGalleryActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(imageGalleryActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(imageGalleryActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(imageGalleryActivity, appComponent.navigatorProvider.get());
            return imageGalleryActivity;
        }

        @Override
        public void injectAudioQueueActivity(AudioQueueActivity audioQueueActivity) {
            injectAudioQueueActivity2(audioQueueActivity);
        }

        /**
         * Only the BaseKtActivity fields are set; there is no BaseActivity or class-specific step.
         */
        private AudioQueueActivity injectAudioQueueActivity2(
                AudioQueueActivity audioQueueActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(audioQueueActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(audioQueueActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(audioQueueActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(audioQueueActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(audioQueueActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(audioQueueActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(audioQueueActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(audioQueueActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(audioQueueActivity, appComponent.userPreferencesProvider.get());
            return audioQueueActivity;
        }

        @Override
        public void injectOnboardingUrl(OnboardingUrl onboardingUrl) {
            injectOnboardingUrl2(onboardingUrl);
        }

        private OnboardingUrl injectOnboardingUrl2(OnboardingUrl onboardingUrl) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(onboardingUrl, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(onboardingUrl, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(onboardingUrl, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(onboardingUrl, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(onboardingUrl, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(onboardingUrl, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(onboardingUrl, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(onboardingUrl, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(onboardingUrl, appComponent.userPreferencesProvider.get());
            return onboardingUrl;
        }

        @Override
        public void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity) {
            injectPodcastOverviewActivity2(podcastOverviewActivity);
        }

        private PodcastOverviewActivity injectPodcastOverviewActivity2(
                PodcastOverviewActivity podcastOverviewActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(podcastOverviewActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(podcastOverviewActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(podcastOverviewActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(podcastOverviewActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(podcastOverviewActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(podcastOverviewActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(podcastOverviewActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(podcastOverviewActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(podcastOverviewActivity, appComponent.userPreferencesProvider.get());
            return podcastOverviewActivity;
        }

        @Override
        public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {
            injectSplashScreenActivity2(splashScreenActivity);
        }

        /**
         * The SplashScreenActivity injector adds its own AudioRepository, AppPrefs and
         * AppResources. Its AudioRepository is a second instance, separate from the one set
         * through BaseKtActivity, while AppPrefs and AppResources are the same singletons.
         */
        private SplashScreenActivity injectSplashScreenActivity2(
                SplashScreenActivity splashScreenActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(splashScreenActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(splashScreenActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(splashScreenActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(splashScreenActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(splashScreenActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(splashScreenActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(splashScreenActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(splashScreenActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(splashScreenActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(splashScreenActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(splashScreenActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(splashScreenActivity, appComponent.navigatorProvider.get());
            SplashScreenActivity_MembersInjector.injectAudioRepository(splashScreenActivity, appComponent.getAudioRepository());
            SplashScreenActivity_MembersInjector.injectAppPrefs(splashScreenActivity, appComponent.appPrefsProvider.get());
            SplashScreenActivity_MembersInjector.injectAppResources(splashScreenActivity, appComponent.appResourcesProvider.get());
            return splashScreenActivity;
        }

        @Override
        public void injectDynamicActivity(DynamicActivity dynamicActivity) {
            injectDynamicActivity2(dynamicActivity);
        }

        @Override
        public void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity) {
            injectLoginBuyActivity2(loginBuyActivity);
        }

        @Override
        public void injectOnboardingActivity(OnboardingActivity onboardingActivity) {
            injectOnboardingActivity2(onboardingActivity);
        }

        /**
         * After the base fields, DynamicActivity receives another AudioRepository, built
         * separately from the one set through BaseKtActivity.
         */
        private DynamicActivity injectDynamicActivity2(DynamicActivity dynamicActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(dynamicActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(dynamicActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(dynamicActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(dynamicActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(dynamicActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(dynamicActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(dynamicActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(dynamicActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(dynamicActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(dynamicActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(dynamicActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(dynamicActivity, appComponent.navigatorProvider.get());
            DynamicActivity_MembersInjector.injectAudioRepository(dynamicActivity, appComponent.getAudioRepository());
            return dynamicActivity;
        }

        /**
         * The authenticate manager is set three times, through BaseKtActivity, BaseActivity and
         * LoginBuyActivity, and each time it is the same singleton.
         */
        private LoginBuyActivity injectLoginBuyActivity2(LoginBuyActivity loginBuyActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(loginBuyActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(loginBuyActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(loginBuyActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(loginBuyActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(loginBuyActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(loginBuyActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(loginBuyActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(loginBuyActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(loginBuyActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(loginBuyActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(loginBuyActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(loginBuyActivity, appComponent.navigatorProvider.get());
            LoginBuyActivity_MembersInjector.injectAuthenticateManager(loginBuyActivity, appComponent.authenticateManagerProvider.get());
            return loginBuyActivity;
        }

        /**
         * Sets only the navigator and AppResources; it does not run the BaseKtActivity injector at
         * all.
         */
        private OnboardingActivity injectOnboardingActivity2(OnboardingActivity onboardingActivity) {
            OnboardingActivity_MembersInjector.injectNavigator(onboardingActivity, appComponent.navigatorProvider.get());
            OnboardingActivity_MembersInjector.injectAppResources(onboardingActivity, appComponent.appResourcesProvider.get());
            return onboardingActivity;
        }

        @Override
        public void injectSpreadActivity(SpreadActivity spreadActivity) {
            injectSpreadActivity2(spreadActivity);
        }

        private SpreadActivity injectSpreadActivity2(SpreadActivity spreadActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(spreadActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(spreadActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(spreadActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(spreadActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(spreadActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(spreadActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(spreadActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(spreadActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(spreadActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(spreadActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(spreadActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(spreadActivity, appComponent.navigatorProvider.get());
            return spreadActivity;
        }

        @Override
        public void injectPagesOverviewActivity(PagesOverviewActivity pagesOverviewActivity) {
            injectPagesOverviewActivity2(pagesOverviewActivity);
        }

        private PagesOverviewActivity injectPagesOverviewActivity2(
                PagesOverviewActivity pagesOverviewActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(pagesOverviewActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(pagesOverviewActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(pagesOverviewActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(pagesOverviewActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(pagesOverviewActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(pagesOverviewActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(pagesOverviewActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(pagesOverviewActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(pagesOverviewActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(pagesOverviewActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(pagesOverviewActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(pagesOverviewActivity, appComponent.navigatorProvider.get());
            return pagesOverviewActivity;
        }

        @Override
        public void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity) {
            injectDebugSettingsActivity2(debugSettingsActivity);
        }

        private DebugSettingsActivity injectDebugSettingsActivity2(
                DebugSettingsActivity debugSettingsActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(debugSettingsActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(debugSettingsActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(debugSettingsActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(debugSettingsActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(debugSettingsActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(debugSettingsActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(debugSettingsActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(debugSettingsActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(debugSettingsActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(debugSettingsActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(debugSettingsActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(debugSettingsActivity, appComponent.navigatorProvider.get());
            return debugSettingsActivity;
        }

        @Override
        public void injectSectionsOverviewActivity(
                SectionsOverviewActivity sectionsOverviewActivity) {
            injectSectionsOverviewActivity2(sectionsOverviewActivity);
        }

        private SectionsOverviewActivity injectSectionsOverviewActivity2(
                SectionsOverviewActivity sectionsOverviewActivity) {
            BaseKtActivity_MembersInjector.injectOpenCatalogHelper(sectionsOverviewActivity, appComponent.getOpenCatalogHelper());
            BaseKtActivity_MembersInjector.injectAppResources(sectionsOverviewActivity, appComponent.appResourcesProvider.get());
            BaseKtActivity_MembersInjector.injectAppPrefs(sectionsOverviewActivity, appComponent.appPrefsProvider.get());
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(sectionsOverviewActivity, appComponent.audioPlayerHelperProvider.get());
            BaseKtActivity_MembersInjector.injectAudioRepository(sectionsOverviewActivity, appComponent.getAudioRepository());
            BaseKtActivity_MembersInjector.injectAuthenticateManager(sectionsOverviewActivity, appComponent.authenticateManagerProvider.get());
            BaseKtActivity_MembersInjector.injectKioskRepository(sectionsOverviewActivity, appComponent.getKioskRepository());
            BaseKtActivity_MembersInjector.injectNavigator(sectionsOverviewActivity, appComponent.navigatorProvider.get());
            BaseKtActivity_MembersInjector.injectUserPrefs(sectionsOverviewActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectAuthenticateManager(sectionsOverviewActivity, appComponent.authenticateManagerProvider.get());
            BaseActivity_MembersInjector.injectUserPrefs(sectionsOverviewActivity, appComponent.userPreferencesProvider.get());
            BaseActivity_MembersInjector.injectNavigator(sectionsOverviewActivity, appComponent.navigatorProvider.get());
            return sectionsOverviewActivity;
        }

        /**
         * Each call builds a new ViewModelComponentBuilderImpl bound to this activity's retained
         * component. The key set decides which view model classes are created through it.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponentImpl));
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilderImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl);
        }

        /**
         * Ten keys, one for each entry in the view model map. ImmutableSet.of drops repeated
         * values instead of failing, so a duplicate key would silently shrink the set.
         */
        public Set<String> getViewModelKeys() {
            return ImmutableSet.of(AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory.provide(), Consent3SharedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory.provide());
        }
    }

    /**
     * Injects fragments using the application graph directly. It keeps no providers of its own.
     */
    private static final class FragmentComponentImpl extends FragmentComponent {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private final FragmentComponentImpl fragmentComponentImpl = this;

        private FragmentComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;


        }

        /**
         * Delegates to the owning activity component, so a fragment and its activity resolve view
         * models with the same key set and retained component.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityComponentImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectDemoFragment(DemoFragment demoFragment) {
            injectDemoFragment2(demoFragment);
        }

        /**
         * Sets only AppResources; several fragment variants below repeat this same first step
         * before adding their own fields.
         */
        private BaseFragment injectBaseFragment2(BaseFragment baseFragment) {
            BaseFragment_MembersInjector.injectAppResources(baseFragment, appComponent.appResourcesProvider.get());
            return baseFragment;
        }

        @Override
        public void injectBaseFragment(BaseFragment baseFragment) {
            injectBaseFragment2(baseFragment);
        }

        @Override
        public void injectBuyFragment(BuyFragment buyFragment) {
            injectBuyFragment2(buyFragment);
        }

        /**
         * Adds a new KioskRepository and the singleton ExposeExternalBuy after the base
         * AppResources field.
         */
        private BuyFragment injectBuyFragment2(BuyFragment buyFragment) {
            BaseFragment_MembersInjector.injectAppResources(buyFragment, appComponent.appResourcesProvider.get());
            BuyFragment_MembersInjector.injectKioskRepository(buyFragment, appComponent.getKioskRepository());
            BuyFragment_MembersInjector.injectExposeExternalBuy(buyFragment, appComponent.exposeExternalBuyProvider.get());
            return buyFragment;
        }

        @Override
        public void injectInfoTabBarFragment(InfoTabBarFragment infoTabBarFragment) {
        }

        @Override
        public void injectVersionPreferenceFragment(VersionPreferenceFragment versionPreferenceFragment) {
        }

        @Override
        public void injectTabbarModulesFragment(TabbarModulesFragment tabbarModulesFragment) {
            injectTabbarModulesFragment2(tabbarModulesFragment);
        }

        /**
         * All three values are singletons, so every TabbarModulesFragment shares the same factory,
         * resources and authenticate manager.
         */
        private TabbarModulesFragment injectTabbarModulesFragment2(
                TabbarModulesFragment tabbarModulesFragment) {
            NewsFragmentMembersInjector.injectTabbarItemFactory(tabbarModulesFragment, appComponent.tabBarItemFactoryProvider.get());
            NewsFragmentMembersInjector.injectAppResources(tabbarModulesFragment, appComponent.appResourcesProvider.get());
            NewsFragmentMembersInjector.injectAuthenticateManager(tabbarModulesFragment, appComponent.authenticateManagerProvider.get());
            return tabbarModulesFragment;
        }

        @Override
        public void injectBookmarksFragment(BookmarksFragment bookmarksFragment) {
            injectBookmarksFragment2(bookmarksFragment);
        }

        private BookmarksFragment injectBookmarksFragment2(BookmarksFragment bookmarksFragment) {
            BookmarksFragmentNavigatorInjector.injectNavigator(bookmarksFragment, appComponent.navigatorProvider.get());
            return bookmarksFragment;
        }

        /**
         * Each DemoFragment gets a fresh OpenCatalogHelper and KioskRepository.
         */
        private DemoFragment injectDemoFragment2(DemoFragment demoFragment) {
            DemoFragmentMembersInjector.injectOpenCatalogHelper(demoFragment, appComponent.getOpenCatalogHelper());
            DemoFragmentMembersInjector.injectKioskRepository(demoFragment, appComponent.getKioskRepository());
            return demoFragment;
        }

        @Override
        public void injectMyDownloadsFragment(MyDownloadsFragment myDownloadsFragment) {
            injectMyDownloadsFragment2(myDownloadsFragment);
        }

        /**
         * Combines two singletons, the authenticate manager and DatabaseHelper, with a fresh
         * helper and repository for this fragment.
         */
        private MyDownloadsFragment injectMyDownloadsFragment2(
                MyDownloadsFragment myDownloadsFragment) {
            MyDownloadsFragmentMembersInjector.injectAuthenticateManager(myDownloadsFragment, appComponent.authenticateManagerProvider.get());
            MyDownloadsFragmentMembersInjector.injectDatabaseHelper(myDownloadsFragment, appComponent.databaseHelperProvider.get());
            MyDownloadsFragmentMembersInjector.injectOpenCatalogHelper(myDownloadsFragment, appComponent.getOpenCatalogHelper());
            MyDownloadsFragmentMembersInjector.injectKioskRepository(myDownloadsFragment, appComponent.getKioskRepository());
            return myDownloadsFragment;
        }

        @Override
        public void injectModulesPagesContainer(ModulesPagesContainer modulesPagesContainer) {
            injectModulesPagesContainer2(modulesPagesContainer);
        }

        private ModulesPagesContainer injectModulesPagesContainer2(
                ModulesPagesContainer modulesPagesContainer) {
            BaseFragment_MembersInjector.injectAppResources(modulesPagesContainer, appComponent.appResourcesProvider.get());
            return modulesPagesContainer;
        }

        @Override
        public void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment) {
            injectSubscriptionFragment2(subscriptionFragment);
        }

        private SubscriptionFragment injectSubscriptionFragment2(
                SubscriptionFragment subscriptionFragment) {
            BaseFragment_MembersInjector.injectAppResources(subscriptionFragment, appComponent.appResourcesProvider.get());
            SubscriptionFragment_MembersInjector.injectAuthenticateManager(subscriptionFragment, appComponent.authenticateManagerProvider.get());
            SubscriptionFragment_MembersInjector.injectUserPrefs(subscriptionFragment, appComponent.userPreferencesProvider.get());
            return subscriptionFragment;
        }

        @Override
        public void injectVoucherFragment(VoucherFragment voucherFragment) {
            injectVoucherFragment2(voucherFragment);
        }

        private VoucherFragment injectVoucherFragment2(VoucherFragment voucherFragment) {
            BaseFragment_MembersInjector.injectAppResources(voucherFragment, appComponent.appResourcesProvider.get());
            VoucherFragment_MembersInjector.injectAuthenticateManager(voucherFragment, appComponent.authenticateManagerProvider.get());
            VoucherFragment_MembersInjector.injectUserPrefs(voucherFragment, appComponent.userPreferencesProvider.get());
            return voucherFragment;
        }

        @Override
        public void injectLiveFeedContentFragment(LiveFeedContentFragment liveFeedContentFragment) {
            injectLiveFeedContentFragment2(liveFeedContentFragment);
        }

        private LiveFeedContentFragment injectLiveFeedContentFragment2(
                LiveFeedContentFragment liveFeedContentFragment) {
            BaseFragment_MembersInjector.injectAppResources(liveFeedContentFragment, appComponent.appResourcesProvider.get());
            LiveFeedContentFragmentMembersInjector.injectAuthenticateManager(liveFeedContentFragment, appComponent.authenticateManagerProvider.get());
            LiveFeedContentFragmentMembersInjector.injectNavigator(liveFeedContentFragment, appComponent.navigatorProvider.get());
            return liveFeedContentFragment;
        }

        @Override
        public void injectAuthenticatedFragment(AuthenticatedFragment authenticatedFragment) {
            injectAuthenticatedFragment2(authenticatedFragment);
        }

        /**
         * Sets the shared authenticate manager and a KioskRepository built for this fragment.
         */
        private AuthenticatedFragment injectAuthenticatedFragment2(AuthenticatedFragment authenticatedFragment) {
            AuthenticatedFragmentMembersInjector.injectAuthenticateManager(authenticatedFragment, appComponent.authenticateManagerProvider.get());
            AuthenticatedFragmentMembersInjector.injectKioskRepository(authenticatedFragment, appComponent.getKioskRepository());
            return authenticatedFragment;
        }

        @Override
        public void injectStandardLoginFragment(StandardLoginFragment standardLoginFragment) {
            injectStandardLoginFragment2(standardLoginFragment);
        }

        /**
         * Shares the ExposeExternalBuy singleton with BuyFragment.
         */
        private StandardLoginFragment injectStandardLoginFragment2(
                StandardLoginFragment standardLoginFragment) {
            BaseFragment_MembersInjector.injectAppResources(standardLoginFragment, appComponent.appResourcesProvider.get());
            StandardLoginFragment_MembersInjector.injectUserPrefs(standardLoginFragment, appComponent.userPreferencesProvider.get());
            StandardLoginFragment_MembersInjector.injectExposeExternalBuy(standardLoginFragment, appComponent.exposeExternalBuyProvider.get());
            return standardLoginFragment;
        }

        @Override
        public void injectModuleFragment(ModuleFragment moduleFragment) {
            injectModuleFragment2(moduleFragment);
        }

        private ModuleFragment injectModuleFragment2(ModuleFragment moduleFragment) {
            BaseFragment_MembersInjector.injectAppResources(moduleFragment, appComponent.appResourcesProvider.get());
            return moduleFragment;
        }

        @Override
        public void injectVLModuleListFragment(ModuleListFragment moduleListFragment) {
            injectVLModuleListFragment2(moduleListFragment);
        }

        private ModuleListFragment injectVLModuleListFragment2(ModuleListFragment moduleListFragment) {
            BaseFragment_MembersInjector.injectAppResources(moduleListFragment, appComponent.appResourcesProvider.get());
            return moduleListFragment;
        }

        @Override
        public void injectModuleBaseFragment(ModuleBaseFragment moduleBaseFragment) {
            injectModuleBaseFragment2(moduleBaseFragment);
        }

        /**
         * Casts to the news_modules ModuleFragment subtype before injecting. The argument must
         * therefore be that subtype, or the cast throws ClassCastException.
         */
        private ModuleBaseFragment injectModuleBaseFragment2(ModuleBaseFragment moduleBaseFragment) {
            ModuleFragmentMembersInjector.injectNavigator((dk.velrotor.news_modules.ui.ModuleFragment) moduleBaseFragment, appComponent.navigatorProvider.get());
            ModuleFragmentMembersInjector.injectAppResources((dk.velrotor.news_modules.ui.ModuleFragment) moduleBaseFragment, appComponent.appResourcesProvider.get());
            return moduleBaseFragment;
        }

        @Override
        public void injectPodcastOverviewFragment(PodcastOverviewFragment podcastOverviewFragment) {
            injectPodcastOverviewFragment2(podcastOverviewFragment);
        }

        private PodcastOverviewFragment injectPodcastOverviewFragment2(
                PodcastOverviewFragment podcastOverviewFragment) {
            BaseFragment_MembersInjector.injectAppResources(podcastOverviewFragment, appComponent.appResourcesProvider.get());
            return podcastOverviewFragment;
        }

        @Override
        public void injectAudioQueueFragment(AudioQueueFragment audioQueueFragment) {
            injectAudioQueueFragment2(audioQueueFragment);
        }

        /**
         * Adds a new AudioRepository and the shared AudioPlayerHelper after AppResources.
         */
        private AudioQueueFragment injectAudioQueueFragment2(AudioQueueFragment audioQueueFragment) {
            BaseFragment_MembersInjector.injectAppResources(audioQueueFragment, appComponent.appResourcesProvider.get());
            AudioQueueFragment_MembersInjector.injectAudioRepository(audioQueueFragment, appComponent.getAudioRepository());
            AudioQueueFragment_MembersInjector.injectAudioPlayerHelper(audioQueueFragment, appComponent.audioPlayerHelperProvider.get());
            return audioQueueFragment;
        }

        @Override
        public void injectLiveFeedFragment(LiveFeedFragment liveFeedFragment) {
            injectLiveFeedFragment2(liveFeedFragment);
        }

        private LiveFeedFragment injectLiveFeedFragment2(LiveFeedFragment liveFeedFragment) {
            BaseFragment_MembersInjector.injectAppResources(liveFeedFragment, appComponent.appResourcesProvider.get());
            return liveFeedFragment;
        }

        @Override
        public void injectModuleDetailFragment(ModuleDetailFragment moduleDetailFragment) {
        }

        @Override
        public void injectAudioPlayerUIBottomSheet(
                AudioPlayerUIBottomSheet audioPlayerUIBottomSheet) {
            injectAudioPlayerUIBottomSheet2(audioPlayerUIBottomSheet);
        }

        @Override
        public void injectYoutubeTabFragment(YoutubeTabFragment youtubeTabFragment) {
        }

        @Override
        public void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment) {
            injectAudioUniverseFragment2(audioUniverseFragment);
        }

        /**
         * Sets four singletons: the helper, PodcastDaoHelper, AppResources and audio preferences.
         * No per-call objects are built.
         */
        private AudioPlayerUIBottomSheet injectAudioPlayerUIBottomSheet2(
                AudioPlayerUIBottomSheet audioPlayerUIBottomSheet) {
            AudioPlayerUIBottomSheet_MembersInjector.injectAudioPlayerHelper(audioPlayerUIBottomSheet, appComponent.audioPlayerHelperProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectPodcastDaoHelper(audioPlayerUIBottomSheet, appComponent.podcastDaoHelperProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectResources(audioPlayerUIBottomSheet, appComponent.appResourcesProvider.get());
            AudioPlayerUIBottomSheet_MembersInjector.injectAudioPreferences(audioPlayerUIBottomSheet, appComponent.audioPreferencesProvider.get());
            return audioPlayerUIBottomSheet;
        }

        private AudioUniverseFragment injectAudioUniverseFragment2(
                AudioUniverseFragment audioUniverseFragment) {
            BaseFragment_MembersInjector.injectAppResources(audioUniverseFragment, appComponent.appResourcesProvider.get());
            return audioUniverseFragment;
        }
    }

    /**
     * Collects the two inputs a view model component needs. Both are required; build() throws
     * IllegalStateException if either is missing.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * A null handle throws NullPointerException immediately; a second call replaces the
         * earlier handle.
         */
        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * Each call builds a new component from the current inputs. Reusing the builder therefore
         * gives separate components with the same inputs.
         */
        @Override
        public ViewModelComponent build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle,
                    ViewModelLifecycle.class);
            return new ViewModelComponentImpl(appComponent, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Requires the activity before build(); the parents come from the constructor.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private Activity activity;

        private ActivityComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Throws IllegalStateException if activity() was never called. Otherwise it returns a new
         * activity component sharing the given retained component.
         */
        @Override
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(appComponent, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Needs no inputs. Each build() creates a new retained component with its own lifecycle
     * singleton.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {

        private final AppComponentImpl appComponent;

        private ActivityRetainedComponentBuilderImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivityRetainedComponent build() {
            return new ActivityRetainedComponentImpl(appComponent);
        }
    }

    /**
     * Carries the application, retained and activity components, so the fragment component it
     * builds shares the activity's view model setup.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private Fragment fragment;

        private FragmentComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.appComponent = appComponent;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        /**
         * Throws IllegalStateException if fragment() was never called.
         */
        @Override
        public FragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, activityRetainedComponentImpl, activityComponentImpl, fragment);
        }
    }

    /**
     * Requires the service before build(). The component it builds uses only the application
     * graph.
     */
    private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {

        private final AppComponentImpl appComponent;

        private Service service;

        private ServiceComponentBuilderImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ServiceComponentBuilderImpl service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        /**
         * Throws IllegalStateException if service() was never called. Otherwise it returns a new
         * service component.
         */
        @Override
        public ServiceComponent build() {
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(appComponent, service);
        }
    }
}
