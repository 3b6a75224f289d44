/*
 * Builds the dependency graph for the app's activities and fragments on top of a CoreComponent. It
 * wraps the core's getters in Dagger providers and gathers seven view model providers into a map
 * keyed by ViewModel class, which feeds one ViewModelFactory. It also fills each screen's fields
 * through member injectors. A Builder must receive the CoreComponent before build(); the
 * constructor stores it and wires every provider once in initialize. Each inject method hands its
 * argument to a private injectMembers overload, which sets the base-class fields first and then
 * the subclass's own fields. Only the foreground listener (DoubleCheck) and the view model factory
 * (SingleCheck) are memoized here; repositories built in this class are new objects on every call.
 */
package com.velrotor.reader.core.di.app;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_Factory;
import com.velrotor.reader.ArticleContentActivity;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ForegroundBackgroundListener_Factory;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel_Factory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreComponent;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.fragments.DebugSettingsFragment;
import com.velrotor.reader.fragments.DebugSettingsFragment_MembersInjector;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_Factory;
import com.velrotor.reader.login.StandardLoginFragment_MembersInjector;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BookmarksActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_MembersInjector;
import com.velrotor.reader.ui.GridActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.KioskActivity_MembersInjector;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssDetailActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SettingsActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_MembersInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.fragment.LibraryFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.PodcastKioskCardItemViewModel;
import com.velrotor.reader.ui.kioskcontent.PodcastKioskCardItemViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import java.util.Map;

/**
 * Implements GenericComponent by forwarding shared services to the CoreComponent and building
 * repositories itself. Its per-instance state is the provider fields below plus coreComponent, all
 * fixed once construction finishes.
 */
public final class DaggerGenericComponent implements GenericComponent {
  /**
   * Wrapped in DoubleCheck in initialize, so the first get() creates the listener and every later
   * call on this component returns that same object, including calls through
   * getForegroundBackgroundListener.
   */
  private Provider<ForegroundBackgroundListener> foregroundBackgroundListenerProvider;

  /**
   * Core adapter that calls getDatabaseHelper() on each get(). Both teaserRepositoryProvider and
   * audioRepositoryProvider take it as a dependency.
   */
  private Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * Core adapter whose only consumer in initialize is AudioRepository_Factory.
   */
  private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  /**
   * Core adapter passed to both repository factories and to the standard login, podcast card and
   * consent view model factories. The injectMembers overloads do not use it; they call
   * coreComponent.getAppResources() directly.
   */
  private Provider<AppResources> appResourcesProvider;

  /**
   * Core adapter used in initialize only to build teaserRepositoryProvider.
   */
  private Provider<ContentApi> contentApiProvider;

  /**
   * Not wrapped in DoubleCheck or SingleCheck, so nothing here caches the TeaserRepository it
   * yields. Its only consumer is audioRepositoryProvider.
   */
  private Provider<TeaserRepository> teaserRepositoryProvider;

  /**
   * Core adapter consumed only by AudioRepository_Factory.
   */
  private Provider<CacheApi> cacheApiProvider;

  /**
   * Core adapter consumed only by AudioRepository_Factory, as its last argument.
   */
  private Provider<AudioPreferences> audioPreferencesProvider;

  /**
   * Feeds the audio player UI, narrated article and podcast card view model factories. Member
   * injection builds its AudioRepository through createAudioRepository instead, so screens and
   * these view models receive different AudioRepository objects.
   */
  private Provider<AudioRepository> audioRepositoryProvider;

  /**
   * Core adapter passed to the audio player UI, dynamic activity and podcast card view model
   * factories.
   */
  private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  /**
   * Core adapter passed to the audio player UI and podcast card view model factories.
   */
  private Provider<Navigator> navigatorProvider;

  /**
   * One of the seven map entries. No scoping wrapper is applied, so this component keeps no single
   * view model instance for it.
   */
  private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

  /**
   * Core adapter passed to the narrated article, dynamic activity and podcast card view model
   * factories.
   */
  private Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private Provider<KioskNarratedArticleViewModel> kioskNarratedArticleViewModelProvider;

  private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

  /**
   * Core adapter whose only consumer is the standard login view model factory.
   */
  private Provider<AuthenticateManager> authenticateManagerProvider;

  /**
   * Core adapter whose only consumer is the standard login view model factory. Fragment injectors
   * read user preferences from the core directly.
   */
  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

  private Provider<PodcastKioskCardItemViewModel> podcastKioskCardItemViewModelProvider;

  private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

  /**
   * Provider of a map from ViewModel class to the provider for that class, filled once in
   * initialize with seven entries. FloatingAudioPlayerViewModel is the only entry without a field
   * of its own.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelProviders;

  /**
   * Wrapped in SingleCheck, so the first get() creates the ViewModelFactory and later calls reuse
   * it. Every injectMembers overload except the DebugSettingsFragment one reads the factory from
   * here.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Assigned in the constructor before initialize runs. It is read by createAudioRepository,
   * createTeaserRepository, the public getters and every injectMembers overload for direct core
   * lookups.
   */
  private final CoreComponent coreComponent;

  /**
   * Runs once, from the constructor. Each create call receives the current value of the provider
   * fields it is given, so a provider must be assigned above the line that passes it. Moving the
   * teaserRepositoryProvider assignment below the audioRepositoryProvider one, for example, would
   * hand AudioRepository_Factory a null provider.
   */
  private void initialize(final CoreComponent coreComponentParam) {
    // ForegroundBackgroundListener_Factory.create() takes no providers, so the listener draws
    // nothing from the core.
    this.foregroundBackgroundListenerProvider = DoubleCheck.provider(ForegroundBackgroundListener_Factory.create());
    // The core adapters only store the CoreComponent. No core getter runs until a provider's get()
    // is called, so building the graph here makes no core lookups.
    this.databaseHelperProvider = new com_velrotor_reader_base_di_CoreComponent_databaseHelper(coreComponentParam);
    this.podcastDaoHelperProvider = new com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper(coreComponentParam);
    this.appResourcesProvider = new com_velrotor_reader_base_di_CoreComponent_appResources(coreComponentParam);
    this.contentApiProvider = new com_velrotor_reader_base_di_CoreComponent_contentApi(coreComponentParam);
    // Takes the content API, app resources and database helper providers in that order. The
    // provider path here and createTeaserRepository are the two ways this class obtains a
    // TeaserRepository.
    this.teaserRepositoryProvider = TeaserRepository_Factory.create(contentApiProvider, appResourcesProvider, databaseHelperProvider);
    this.cacheApiProvider = new com_velrotor_reader_base_di_CoreComponent_cacheApi(coreComponentParam);
    this.audioPreferencesProvider = new com_velrotor_reader_base_di_CoreComponent_audioPrefs(coreComponentParam);
    // Six dependencies, in the same order as the AudioRepository constructor call in
    // createAudioRepository.
    this.audioRepositoryProvider = AudioRepository_Factory.create(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPreferencesProvider);
    this.audioPlayerHelperProvider = new com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper(coreComponentParam);
    this.navigatorProvider = new com_velrotor_reader_base_di_CoreComponent_navigator(coreComponentParam);
    // Depends on the audio repository, audio player helper and navigator providers, all assigned
    // above.
    this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
    this.audioPlayerManagerProvider = new com_velrotor_reader_base_di_CoreComponent_audioPlayerManager(coreComponentParam);
    // Depends on the audio repository and audio player manager providers. The manager provider
    // must be assigned on the line just above.
    this.kioskNarratedArticleViewModelProvider = KioskNarratedArticleViewModel_Factory.create(audioRepositoryProvider, audioPlayerManagerProvider);
    // Uses the same audio player manager and audio player helper providers that other view models
    // receive.
    this.dynamicActivityViewModelProvider = DynamicActivityViewModel_Factory.create(audioPlayerManagerProvider, audioPlayerHelperProvider);
    this.authenticateManagerProvider = new com_velrotor_reader_base_di_CoreComponent_authManager(coreComponentParam);
    this.userPreferencesProvider = new com_velrotor_reader_base_di_CoreComponent_userPrefs(coreComponentParam);
    // Depends on the auth manager, app resources and user preferences providers, in that order.
    this.standardLoginFragmentViewModelProvider = StandardLoginFragmentViewModel_Factory.create(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
    // Takes five providers, the most of any view model here. All five must already be assigned
    // above.
    this.podcastKioskCardItemViewModelProvider = PodcastKioskCardItemViewModel_Factory.create(appResourcesProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
    // Depends only on app resources.
    this.consentSharedViewModelProvider = ConsentSharedViewModel_Factory.create(appResourcesProvider);
    // The size hint of seven matches the seven put calls below.
    MapProviderFactory.Builder<Class<? extends ViewModel>, BaseViewModel<?>> mapBuilder = MapProviderFactory.builder(7);
    // The raw Provider cast lets typed providers enter a map whose value type is
    // Provider<BaseViewModel<?>>. The compiler does not check that a key's class matches its
    // provider, so each class must be paired with its own provider by hand.
    mapBuilder.put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModelProvider);
    // Created inline and not stored, since nothing else in this component takes a
    // FloatingAudioPlayerViewModel provider.
    mapBuilder.put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create());
    mapBuilder.put(KioskNarratedArticleViewModel.class, (Provider) kioskNarratedArticleViewModelProvider);
    mapBuilder.put(DynamicActivityViewModel.class, (Provider) dynamicActivityViewModelProvider);
    mapBuilder.put(StandardLoginFragmentViewModel.class, (Provider) standardLoginFragmentViewModelProvider);
    mapBuilder.put(PodcastKioskCardItemViewModel.class, (Provider) podcastKioskCardItemViewModelProvider);
    mapBuilder.put(ConsentSharedViewModel.class, (Provider) consentSharedViewModelProvider);
    // The builder is a local variable, so the map's contents are fixed once this line runs.
    this.viewModelProviders = mapBuilder.build();
    // The factory receives the map provider, not a map, and SingleCheck ensures one factory is
    // created for this component.
    this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(viewModelProviders));
  }

  /**
   * The constructor is private, so this Builder is the only way to obtain a component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new AudioRepository, and with it a new TeaserRepository, on every call. Most activity
   * injectors call it once. The KioskActivity and SplashScreenActivity injectors call it twice, so
   * those activities hold two distinct AudioRepository objects.
   */
  private AudioRepository createAudioRepository() {
    DatabaseHelper databaseHelper = coreComponent.getDatabaseHelper();
    // Preconditions.checkNotNull throws NullPointerException with this message when the core
    // returns null. The same pattern recurs at every core lookup in this class, so injection stops
    // at the first missing value and fields already set stay set.
    Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
    PodcastDaoHelper podcastDaoHelper = coreComponent.getPodcastDaoHelper();
    Preconditions.checkNotNull(podcastDaoHelper, "Cannot return null from a non-@Nullable component method");
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    // Obtained through createTeaserRepository rather than teaserRepositoryProvider, so each
    // AudioRepository built here gets its own TeaserRepository.
    TeaserRepository teaserRepository = createTeaserRepository();
    CacheApi cacheApi = coreComponent.getCacheApi();
    Preconditions.checkNotNull(cacheApi, "Cannot return null from a non-@Nullable component method");
    AudioPreferences audioPreferences = coreComponent.getAudioPreferences();
    Preconditions.checkNotNull(audioPreferences, "Cannot return null from a non-@Nullable component method");
    // The argument order matches the one passed to AudioRepository_Factory.create in initialize.
    return new AudioRepository(databaseHelper, podcastDaoHelper, appResources, teaserRepository, cacheApi, audioPreferences);
  }

  /**
   * Creates a new TeaserRepository per call from three null-checked core lookups. It is called by
   * createAudioRepository, getKioskRepository, the KioskContentFragment injector and the
   * KioskActivity injector.
   */
  private TeaserRepository createTeaserRepository() {
    ContentApi contentApi = coreComponent.getContentApi();
    Preconditions.checkNotNull(contentApi, "Cannot return null from a non-@Nullable component method");
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    DatabaseHelper databaseHelper = coreComponent.getDatabaseHelper();
    Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
    return new TeaserRepository(contentApi, appResources, databaseHelper);
  }

  /**
   * Returns the DoubleCheck-cached listener: the same object on every call for this component,
   * created on the first call.
   */
  @Override
  public ForegroundBackgroundListener getForegroundBackgroundListener() {
    return foregroundBackgroundListenerProvider.get();
  }

  /**
   * Forwards to the core and null-checks the result. Nothing is cached here, so each call returns
   * whatever the core returns at that moment.
   */
  @Override
  public AuthenticateManager getAuthenticateManager() {
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    return authenticateManager;
  }

  /**
   * Builds a new KioskRepository on every call. The KioskGridFragment and BuyFragment injectors
   * also use it, so each of those fragments gets its own repository.
   */
  @Override
  public KioskRepository getKioskRepository() {
    ContentApi contentApi = coreComponent.getContentApi();
    Preconditions.checkNotNull(contentApi, "Cannot return null from a non-@Nullable component method");
    DatabaseHelper databaseHelper = coreComponent.getDatabaseHelper();
    Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
    // createTeaserRepository repeats the content API, app resources and database helper lookups,
    // so one call here queries the core twice for each of the three.
    TeaserRepository teaserRepository = createTeaserRepository();
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    // The argument order is content API, database helper, teaser repository, then app resources,
    // which differs from the order of the lookups above.
    return new KioskRepository(contentApi, databaseHelper, teaserRepository, appResources);
  }

  /**
   * Reached only through Builder.build(), which has already rejected a missing core.
   */
  private DaggerGenericComponent(CoreComponent coreComponentParam) {
    // Stored before initialize runs. initialize uses the parameter, while the create methods and
    // injectors read this field; both refer to the same core.
    this.coreComponent = coreComponentParam;
    initialize(coreComponentParam);
  }

  /**
   * The pattern most activity injectors follow: view model factory, app resources, audio player
   * helper, then a new audio repository, all through the base-class injector and in that order.
   */
  private VersionActivity injectMembers(VersionActivity instance) {
    // The factory comes from the SingleCheck provider, so all screens injected by one component
    // share a single ViewModelFactory.
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    // Each injected activity gets its own AudioRepository. Neither other screens nor the view
    // models built from audioRepositoryProvider share it.
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Sets the base fragment fields (view model factory and app resources) first, then a new
   * KioskRepository from getKioskRepository.
   */
  private KioskGridFragment injectMembers(KioskGridFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    // A new KioskRepository per fragment instance, with its own TeaserRepository inside.
    KioskGridFragment_MembersInjector.injectKioskRepository(instance, getKioskRepository());
    return instance;
  }

  /**
   * Sets the base fragment fields, then the audio player helper through the fragment's own
   * injector. Unlike the activity injectors, it sets no audio repository.
   */
  private KioskNarratedArticleFragment injectMembers(KioskNarratedArticleFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    KioskNarratedArticleFragment_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    return instance;
  }

  /**
   * Sets the base fragment fields plus a new TeaserRepository from createTeaserRepository.
   */
  private KioskContentFragment injectMembers(KioskContentFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    KioskContentFragment_MembersInjector.injectTeaserRepository(instance, createTeaserRepository());
    return instance;
  }

  /**
   * Sets the base fragment fields, then the auth manager and user preferences. Each is fetched and
   * null-checked just before it is set, so a null user preferences leaves the auth manager already
   * injected.
   */
  private SubscriptionFragment injectMembers(SubscriptionFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    SubscriptionFragment_MembersInjector.injectAuthenticateManager(instance, authenticateManager);
    UserPreferences userPreferences = coreComponent.getUserPreferences();
    Preconditions.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
    SubscriptionFragment_MembersInjector.injectUserPreferences(instance, userPreferences);
    return instance;
  }

  /**
   * Sets the base fragment fields and user preferences only. The fragment's own injector sets no
   * auth manager.
   */
  private StandardLoginFragment injectMembers(StandardLoginFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    UserPreferences userPreferences = coreComponent.getUserPreferences();
    Preconditions.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
    StandardLoginFragment_MembersInjector.injectUserPreferences(instance, userPreferences);
    return instance;
  }

  /**
   * Unlike every other fragment injector in this class, it sets no base-class fields: no view
   * model factory and no app resources. It sets only volatile resources, app prefs and the auth
   * manager, in that order.
   */
  private DebugSettingsFragment injectMembers(DebugSettingsFragment instance) {
    VolatileResources volatileResources = coreComponent.getVolatileResources();
    Preconditions.checkNotNull(volatileResources, "Cannot return null from a non-@Nullable component method");
    DebugSettingsFragment_MembersInjector.injectVolatileResources(instance, volatileResources);
    AppPrefs appPrefs = coreComponent.getAppPrefs();
    Preconditions.checkNotNull(appPrefs, "Cannot return null from a non-@Nullable component method");
    DebugSettingsFragment_MembersInjector.injectAppPrefs(instance, appPrefs);
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    DebugSettingsFragment_MembersInjector.injectAuthenticateManager(instance, authenticateManager);
    return instance;
  }

  /**
   * Forwards to the core and null-checks, like getAuthenticateManager, with no caching.
   */
  @Override
  public UserPreferences getUserPreferences() {
    UserPreferences userPreferences = coreComponent.getUserPreferences();
    Preconditions.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
    return userPreferences;
  }

  /**
   * Each inject method discards the value injectMembers returns; the fields are set on the
   * argument itself.
   */
  @Override
  public void inject(VersionActivity activity) {
    injectMembers(activity);
  }

  /**
   * AppResources is fetched and injected twice: once through the base injector and once through
   * BuyFragment's own injector. Both come from separate coreComponent.getAppResources() calls.
   */
  private BuyFragment injectMembers(BuyFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    // getKioskRepository supplies a fresh KioskRepository for every BuyFragment injected.
    BuyFragment_MembersInjector.injectKioskRepository(instance, getKioskRepository());
    AppResources secondAppResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(secondAppResources, "Cannot return null from a non-@Nullable component method");
    BuyFragment_MembersInjector.injectAppResources(instance, secondAppResources);
    return instance;
  }

  /**
   * Overload resolution uses the argument's static type, so each inject method reaches the
   * injectMembers overload for exactly that class.
   */
  @Override
  public void inject(KioskGridFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(KioskNarratedArticleFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(KioskContentFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(SubscriptionFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * Same steps as the SubscriptionFragment injector: base fields, then auth manager, then user
   * preferences through the fragment's own injector.
   */
  private VoucherFragment injectMembers(VoucherFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    VoucherFragment_MembersInjector.injectAuthenticateManager(instance, authenticateManager);
    UserPreferences userPreferences = coreComponent.getUserPreferences();
    Preconditions.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
    VoucherFragment_MembersInjector.injectUserPreferences(instance, userPreferences);
    return instance;
  }

  @Override
  public void inject(StandardLoginFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(DebugSettingsFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(BuyFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(VoucherFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * Sets the base fragment fields plus the auth manager through the fragment's own injector.
   */
  private LibraryFragment injectMembers(LibraryFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    LibraryFragment_MembersInjector.injectAuthenticateManager(instance, authenticateManager);
    return instance;
  }

  @Override
  public void inject(LibraryFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * Delegates like the fragment methods. The private overloads share one name and differ only by
   * parameter type.
   */
  @Override
  public void inject(DebugSettingsActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(ArticleContentActivity activity) {
    injectMembers(activity);
  }

  /**
   * Follows the four base activity steps and sets no DebugSettingsActivity-specific fields. The
   * DebugSettingsFragment injector, by contrast, skips base fields entirely.
   */
  private DebugSettingsActivity injectMembers(DebugSettingsActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    // A new AudioRepository, built with a new TeaserRepository, for this activity alone.
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  @Override
  public void inject(ImageGalleryActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(GridActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(RssDetailActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(LibraryActivity activity) {
    injectMembers(activity);
  }

  /**
   * The four base activity steps only. Each injection makes one createAudioRepository call and so
   * one new TeaserRepository.
   */
  private ArticleContentActivity injectMembers(ArticleContentActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    // Fetches nothing directly for the audio repository; all six of its inputs come through
    // createAudioRepository.
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  @Override
  public void inject(ArticlesActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(PagesOverviewActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(BookmarksActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(RssActivity activity) {
    injectMembers(activity);
  }

  /**
   * The four base activity steps only, in the same order as the VersionActivity injector.
   */
  private ImageGalleryActivity injectMembers(ImageGalleryActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  @Override
  public void inject(ArchiveSearchActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(WebActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(YoutubeOverviewActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(SectionsOverviewActivity activity) {
    injectMembers(activity);
  }

  /**
   * The four base activity steps only. The audio player helper comes straight from the core here
   * rather than through audioPlayerHelperProvider, though both read the same core getter.
   */
  private GridActivity injectMembers(GridActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(SpreadActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(KioskActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(SplashScreenActivity activity) {
    injectMembers(activity);
  }

  /**
   * The four base activity steps only, with no RssDetailActivity injector of its own.
   */
  private RssDetailActivity injectMembers(RssDetailActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  @Override
  public void inject(LoginBuyActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(DynamicActivity activity) {
    injectMembers(activity);
  }

  /**
   * The four base activity steps only. The LibraryFragment injector, by contrast, adds an auth
   * manager.
   */
  private LibraryActivity injectMembers(LibraryActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private ArticlesActivity injectMembers(ArticlesActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only, each core value null-checked immediately before it is set.
   */
  private PagesOverviewActivity injectMembers(PagesOverviewActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private BookmarksActivity injectMembers(BookmarksActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only. A null audio player helper from the core stops injection
   * after app resources have been set.
   */
  private RssActivity injectMembers(RssActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private ArchiveSearchActivity injectMembers(ArchiveSearchActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private WebActivity injectMembers(WebActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private YoutubeOverviewActivity injectMembers(YoutubeOverviewActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private SectionsOverviewActivity injectMembers(SectionsOverviewActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only. The core is not asked for preferences here.
   */
  private SettingsActivity injectMembers(SettingsActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The four base activity steps only.
   */
  private SpreadActivity injectMembers(SpreadActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * After the four base steps, the activity's own injector adds a new TeaserRepository and a
   * second AudioRepository. The two audio repositories come from separate createAudioRepository
   * calls, so they are distinct objects.
   */
  private KioskActivity injectMembers(KioskActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    // With each createAudioRepository call also making a TeaserRepository, one KioskActivity
    // injection creates three TeaserRepository objects: this one and one inside each audio
    // repository.
    KioskActivity_MembersInjector.injectTeaserRepository(instance, createTeaserRepository());
    // A second createAudioRepository call, distinct from the one the base injector received on the
    // line just above.
    KioskActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * After the four base steps, the splash activity's own injector sets a second AudioRepository,
   * app prefs and app resources again.
   */
  private SplashScreenActivity injectMembers(SplashScreenActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    // A separate AudioRepository from the base-class one set on the previous line, since
    // createAudioRepository builds anew on each call.
    SplashScreenActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    AppPrefs appPrefs = coreComponent.getAppPrefs();
    Preconditions.checkNotNull(appPrefs, "Cannot return null from a non-@Nullable component method");
    SplashScreenActivity_MembersInjector.injectAppPrefs(instance, appPrefs);
    // Reads the core again rather than reusing the appResources local above. Both fields hold the
    // same object only if the core returns the same one on each call.
    AppResources secondAppResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(secondAppResources, "Cannot return null from a non-@Nullable component method");
    SplashScreenActivity_MembersInjector.injectAppResources(instance, secondAppResources);
    return instance;
  }

  /**
   * The four base activity steps, then the auth manager through the activity's own injector.
   */
  private LoginBuyActivity injectMembers(LoginBuyActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    LoginBuyActivity_MembersInjector.injectAuthenticateManager(instance, authenticateManager);
    return instance;
  }

  /**
   * The four base activity steps only. The DynamicActivityViewModel is reached through the view
   * model factory's map, not injected here.
   */
  private DynamicActivity injectMembers(DynamicActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = coreComponent.getAppResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Collects the one required dependency. setCoreComponent may be called more than once, and the
   * last value set is the one used.
   */
  public static final class Builder {
    private CoreComponent coreComponent;

    public Builder setCoreComponent(CoreComponent coreComponentParam) {
      // Rejects null immediately with a NullPointerException, so build() sees either an unset
      // field or a non-null core.
      Preconditions.checkNotNull(coreComponentParam);
      this.coreComponent = coreComponentParam;
      return this;
    }

    private Builder() {
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming CoreComponent when
     * setCoreComponent was never called. Each build() call creates a separate component with its
     * own cached listener and view model factory.
     */
    public GenericComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerGenericComponent(coreComponent);
    }
  }

  /**
   * Adapts CoreComponent.getAuthenticateManager to a Provider so it can be passed to view model
   * factories. It reads the core on every get() and caches nothing.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_authManager implements Provider<AuthenticateManager> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_authManager(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    /**
     * A null from the core surfaces only when this provider is used, for example when a view model
     * is created, not when the component is built.
     */
    @Override
    public AuthenticateManager get() {
      AuthenticateManager authenticateManager = coreComponent.getAuthenticateManager();
      Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
      return authenticateManager;
    }
  }

  /**
   * Provider adapter for user preferences, consumed by the standard login view model factory. Each
   * get() is a fresh core call.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_userPrefs implements Provider<UserPreferences> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_userPrefs(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public UserPreferences get() {
      UserPreferences userPreferences = coreComponent.getUserPreferences();
      Preconditions.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
      return userPreferences;
    }
  }

  /**
   * Provider adapter for the audio player manager, used by three view model factories. It keeps no
   * value between calls.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_audioPlayerManager implements Provider<AudioPlayerManager> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPlayerManager(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPlayerManager get() {
      AudioPlayerManager audioPlayerManager = coreComponent.getAudioPlayerManager();
      Preconditions.checkNotNull(audioPlayerManager, "Cannot return null from a non-@Nullable component method");
      return audioPlayerManager;
    }
  }

  /**
   * Provider adapter for the navigator, used by the audio player UI and podcast card view model
   * factories.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_navigator implements Provider<Navigator> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_navigator(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Navigator get() {
      Navigator navigator = coreComponent.getNavigator();
      Preconditions.checkNotNull(navigator, "Cannot return null from a non-@Nullable component method");
      return navigator;
    }
  }

  /**
   * Provider adapter for the audio player helper. The injectMembers overloads bypass it and call
   * the core directly.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper implements Provider<AudioPlayerHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPlayerHelper get() {
      AudioPlayerHelper audioPlayerHelper = coreComponent.getAudioPlayerHelper();
      Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
      return audioPlayerHelper;
    }
  }

  /**
   * Provider adapter for the database helper, used by both repository factories.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_databaseHelper implements Provider<DatabaseHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_databaseHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public DatabaseHelper get() {
      DatabaseHelper databaseHelper = coreComponent.getDatabaseHelper();
      Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
      return databaseHelper;
    }
  }

  /**
   * Provider adapter for audio preferences. Here the core getter is getAudioPreferences, while the
   * class name says audioPrefs.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_audioPrefs implements Provider<AudioPreferences> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPrefs(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPreferences get() {
      AudioPreferences audioPreferences = coreComponent.getAudioPreferences();
      Preconditions.checkNotNull(audioPreferences, "Cannot return null from a non-@Nullable component method");
      return audioPreferences;
    }
  }

  /**
   * Provider adapter for the podcast DAO helper, read only when AudioRepository_Factory asks for
   * it.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper implements Provider<PodcastDaoHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PodcastDaoHelper get() {
      PodcastDaoHelper podcastDaoHelper = coreComponent.getPodcastDaoHelper();
      Preconditions.checkNotNull(podcastDaoHelper, "Cannot return null from a non-@Nullable component method");
      return podcastDaoHelper;
    }
  }

  /**
   * Provider adapter for the content API, the first dependency of teaserRepositoryProvider.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_contentApi implements Provider<ContentApi> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_contentApi(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ContentApi get() {
      ContentApi contentApi = coreComponent.getContentApi();
      Preconditions.checkNotNull(contentApi, "Cannot return null from a non-@Nullable component method");
      return contentApi;
    }
  }

  /**
   * Provider adapter for the cache API, used only by the audio repository factory.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_cacheApi implements Provider<CacheApi> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_cacheApi(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public CacheApi get() {
      CacheApi cacheApi = coreComponent.getCacheApi();
      Preconditions.checkNotNull(cacheApi, "Cannot return null from a non-@Nullable component method");
      return cacheApi;
    }
  }

  /**
   * Provider adapter for app resources, shared by five factories in initialize. Each get() calls
   * getAppResources on the core again and null-checks the result.
   */
  private static class com_velrotor_reader_base_di_CoreComponent_appResources implements Provider<AppResources> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_appResources(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AppResources get() {
      AppResources appResources = coreComponent.getAppResources();
      Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
      return appResources;
    }
  }
}
