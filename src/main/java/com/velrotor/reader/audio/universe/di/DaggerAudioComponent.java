/*
 * Wires the audio screens' dependencies from a single CoreComponent. The Builder requires that
 * component, the constructor stores it, and initialize() chains providers so that each view model
 * provider draws repositories, preferences, navigation and player objects from it. The five view
 * model providers are gathered into a class-keyed map that backs one ViewModelFactory, which is
 * cached for the life of this object and handed to every activity and fragment injected here. The
 * inject helpers fill base-class fields first and subclass fields after, building a fresh
 * AudioRepository for each injection that needs one and reading the other core objects from
 * CoreComponent at call time.
 */
package com.velrotor.reader.audio.universe.di;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.audio.universe.AudioUniverseActivity;
import com.velrotor.reader.audio.universe.AudioUniverseActivity_MembersInjector;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel_Factory;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel_Factory;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_MembersInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel_Factory;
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
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import java.util.Map;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAudioComponent implements AudioComponent {
  // Kept after initialize() because createAudioRepository, createTeaserRepository and the inject
  // helpers call its getters directly on each injection, rather than going through the provider
  // fields.
  private final CoreComponent coreComponent;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private Provider<AppResources> appResourcesProvider;

  private Provider<ContentApi> contentApiProvider;

  // Captured by audioRepositoryProvider, so it must be assigned before that provider is created in
  // initialize().
  private Provider<TeaserRepository> teaserRepositoryProvider;

  private Provider<CacheApi> cacheApiProvider;

  private Provider<AudioPreferences> audioPrefsProvider;

  // Feeds three view model providers. The AudioRepository objects injected into activities and
  // AudioQueueFragment come from createAudioRepository instead and are not obtained through this
  // field.
  private Provider<AudioRepository> audioRepositoryProvider;

  private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private Provider<Navigator> navigatorProvider;

  private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

  private Provider<AudioUniverseViewModel> audioUniverseViewModelProvider;

  private Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private Provider<PodcastOverviewViewModel> podcastOverviewViewModelProvider;

  private Provider<AudioQueueViewModel> audioQueueViewModelProvider;

  // The values are the view model providers themselves, not instances, so looking up a key
  // constructs nothing until that provider's get() is called.
  private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelMapProvider;

  // Wrapped in DoubleCheck in initialize(), so every get() on this field returns the same
  // ViewModelFactory once the first one has been built.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Private, so instances come only from Builder.build(), which has already rejected a missing
  // CoreComponent. The field and initialize() receive the same object, so the direct getter calls
  // and the bridge providers read one component.
  private DaggerAudioComponent(CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;

    initialize(coreComponentParam);

  }

  // Usage is setCoreComponent followed by build(); build() fails if the CoreComponent was never
  // set.
  public static Builder builder() {
    return new Builder();
  }

  // Order matters here: each factory call captures the current value of the provider fields it is
  // given. A field used before its own assignment line would therefore be passed as null. For
  // example, teaserRepositoryProvider needs contentApiProvider, appResourcesProvider and
  // databaseHelperProvider set first, and audioRepositoryProvider in turn needs
  // teaserRepositoryProvider and cacheApiProvider.
  @SuppressWarnings("unchecked")
  private void initialize(final CoreComponent coreComponentParam) {
    // These bridge providers hold only the CoreComponent reference and call its getter on each
    // get(), so no core object is fetched while initialize() runs.
    this.databaseHelperProvider = new com_velrotor_reader_base_di_CoreComponent_databaseHelper(coreComponentParam);
    this.podcastDaoHelperProvider = new com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper(coreComponentParam);
    this.appResourcesProvider = new com_velrotor_reader_base_di_CoreComponent_appResources(coreComponentParam);
    this.contentApiProvider = new com_velrotor_reader_base_di_CoreComponent_contentApi(coreComponentParam);
    // The arguments follow the same order, ContentApi, AppResources and DatabaseHelper, that
    // createTeaserRepository passes to the constructor by hand.
    this.teaserRepositoryProvider = TeaserRepository_Factory.create(contentApiProvider, appResourcesProvider, databaseHelperProvider);
    this.cacheApiProvider = new com_velrotor_reader_base_di_CoreComponent_cacheApi(coreComponentParam);
    this.audioPrefsProvider = new com_velrotor_reader_base_di_CoreComponent_audioPrefs(coreComponentParam);
    // Takes six providers in this fixed order. createAudioRepository uses the same argument order
    // when it builds an instance directly.
    this.audioRepositoryProvider = AudioRepository_Factory.create(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPrefsProvider);
    this.audioPlayerHelperProvider = new com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper(coreComponentParam);
    this.navigatorProvider = new com_velrotor_reader_base_di_CoreComponent_navigator(coreComponentParam);
    this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
    // Unlike the player UI factory above, this one also takes audioPrefsProvider and
    // appResourcesProvider, both of which were assigned earlier in this method.
    this.audioUniverseViewModelProvider = AudioUniverseViewModel_Factory.create(audioRepositoryProvider, audioPrefsProvider, appResourcesProvider, navigatorProvider);
    this.audioPlayerManagerProvider = new com_velrotor_reader_base_di_CoreComponent_audioPlayerManager(coreComponentParam);
    // audioPlayerManagerProvider is assigned just above because both this factory and the queue
    // view model factory below capture it.
    this.podcastOverviewViewModelProvider = PodcastOverviewViewModel_Factory.create(appResourcesProvider, audioPlayerManagerProvider, audioPlayerHelperProvider, podcastDaoHelperProvider, navigatorProvider, audioPrefsProvider);
    this.audioQueueViewModelProvider = AudioQueueViewModel_Factory.create(appResourcesProvider, audioPrefsProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider);
    // The capacity of 5 matches the five put calls. The raw (Provider) casts let providers of
    // concrete view model types be stored under the BaseViewModel<?> value type, which the
    // generics would otherwise reject; this is why the class suppresses unchecked and rawtypes
    // warnings. FloatingAudioPlayerViewModel_Factory.create() is called with no providers, so that
    // view model takes no dependency from this component.
    this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(5)
        .put(AudioPlayerUIViewModel.class, (Provider)audioPlayerUIViewModelProvider)
        .put(FloatingAudioPlayerViewModel.class, (Provider)FloatingAudioPlayerViewModel_Factory.create())
        .put(AudioUniverseViewModel.class, (Provider)audioUniverseViewModelProvider)
        .put(PodcastOverviewViewModel.class, (Provider)podcastOverviewViewModelProvider)
        .put(AudioQueueViewModel.class, (Provider)audioQueueViewModelProvider)
        .build();
    // DoubleCheck keeps the first ViewModelFactory built from the map, which makes it shared by
    // all six inject paths of this component; a second DaggerAudioComponent gets its own.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
  }

  // Builds a new AudioRepository on each call, with a new TeaserRepository from
  // createTeaserRepository. Arguments are evaluated left to right, so a null from an earlier
  // getter throws NullPointerException with the message shown before the later getters or the
  // constructor run.
  private AudioRepository createAudioRepository() {
    return new AudioRepository(Preconditions.checkNotNull(coreComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.getPodcastDaoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"), createTeaserRepository(), Preconditions.checkNotNull(coreComponent.getCacheApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.getAudioPreferences(), "Cannot return null from a non-@Nullable component method"));
  }

  // Called only from createAudioRepository. Each call constructs a separate TeaserRepository from
  // ContentApi, AppResources and DatabaseHelper.
  private TeaserRepository createTeaserRepository() {
    return new TeaserRepository(Preconditions.checkNotNull(coreComponent.getContentApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method"));
  }

  // Each public inject overload delegates to the private helper for the same target type; the
  // helper's return value is discarded here.
  @Override
  public void inject(AudioUniverseActivity activity) {
    injectAudioUniverseActivity(activity);
  }

  @Override
  public void inject(PodcastOverviewActivity activity) {
    injectPodcastOverviewActivity(activity);
  }

  @Override
  public void inject(AudioQueueActivity activity) {
    // The queue activity, like the other two activities, relies on the BaseKtActivity fields
    // alone.
    injectAudioQueueActivity(activity);
  }

  @Override
  public void inject(AudioUniverseFragment fragment) {
    injectAudioUniverseFragment(fragment);
  }

  @Override
  public void inject(PodcastOverviewFragment fragment) {
    injectPodcastOverviewFragment(fragment);
  }

  @Override
  public void inject(AudioQueueFragment fragment) {
    injectAudioQueueFragment(fragment);
  }

  // The four BaseKtActivity fields are filled before the subclass field. The factory is the shared
  // cached one, while the repository is built anew for this activity alone.
  private AudioUniverseActivity injectAudioUniverseActivity(AudioUniverseActivity instance) {
    BaseKtActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
    BaseKtActivity_MembersInjector.injectResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNull(coreComponent.getAudioPlayerHelper(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    // Only AudioUniverseActivity receives a Navigator here; the other two activities get just the
    // four base-class fields.
    AudioUniverseActivity_MembersInjector.injectNavigator(instance, Preconditions.checkNotNull(coreComponent.getNavigator(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  // Receives the same four base-class fields as the universe activity, again with its own newly
  // built AudioRepository.
  private PodcastOverviewActivity injectPodcastOverviewActivity(PodcastOverviewActivity instance) {
    BaseKtActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
    BaseKtActivity_MembersInjector.injectResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNull(coreComponent.getAudioPlayerHelper(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  // Identical to the podcast overview path, so a separate AudioRepository and TeaserRepository are
  // created for each activity injected.
  private AudioQueueActivity injectAudioQueueActivity(AudioQueueActivity instance) {
    BaseKtActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
    BaseKtActivity_MembersInjector.injectResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNull(coreComponent.getAudioPlayerHelper(), "Cannot return null from a non-@Nullable component method"));
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  // Fragments here receive the shared ViewModelFactory and AppResources from BaseFragment; no
  // repository is built for this fragment.
  private AudioUniverseFragment injectAudioUniverseFragment(AudioUniverseFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PodcastOverviewFragment injectPodcastOverviewFragment(PodcastOverviewFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  // Among the fragments, only the queue fragment also receives its own AudioRepository and the
  // core AudioPlayerHelper, both set after the BaseFragment fields.
  private AudioQueueFragment injectAudioQueueFragment(AudioQueueFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method"));
    AudioQueueFragment_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    AudioQueueFragment_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNull(coreComponent.getAudioPlayerHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  // Holds the single required CoreComponent until build(). A Builder can call build() more than
  // once, and each call returns a distinct component with its own cached ViewModelFactory.
  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException; calling it again replaces the earlier
     * component.
     */
    public Builder setCoreComponent(CoreComponent coreComponentParam) {
      this.coreComponent = Preconditions.checkNotNull(coreComponentParam);
      return this;
    }

    /**
     * Throws IllegalStateException if setCoreComponent was never called, so a component cannot
     * exist without its CoreComponent.
     */
    public AudioComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerAudioComponent(coreComponent);
    }
  }

  // Adapts CoreComponent.getDatabaseHelper() to a Provider. Nothing is cached, so whatever the
  // getter returns at each get() is passed on, and a null becomes NullPointerException.
  private static class com_velrotor_reader_base_di_CoreComponent_databaseHelper implements Provider<DatabaseHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_databaseHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public DatabaseHelper get() {
      return Preconditions.checkNotNull(coreComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Used by audioRepositoryProvider and the podcast overview view model; the getter is called
  // afresh on each get().
  private static class com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper implements Provider<PodcastDaoHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_podcastDaoHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PodcastDaoHelper get() {
      return Preconditions.checkNotNull(coreComponent.getPodcastDaoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Shared by the teaser repository, the audio repository and three view model factories: audio
  // universe, podcast overview and audio queue.
  private static class com_velrotor_reader_base_di_CoreComponent_appResources implements Provider<AppResources> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_appResources(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AppResources get() {
      return Preconditions.checkNotNull(coreComponent.getAppResources(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Reached only through teaserRepositoryProvider; createTeaserRepository calls getContentApi()
  // directly instead.
  private static class com_velrotor_reader_base_di_CoreComponent_contentApi implements Provider<ContentApi> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_contentApi(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ContentApi get() {
      return Preconditions.checkNotNull(coreComponent.getContentApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Used only by audioRepositoryProvider; createAudioRepository reads getCacheApi() directly.
  private static class com_velrotor_reader_base_di_CoreComponent_cacheApi implements Provider<CacheApi> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_cacheApi(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public CacheApi get() {
      return Preconditions.checkNotNull(coreComponent.getCacheApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Backs the audio repository and three view model providers: audio universe, podcast overview
  // and audio queue.
  private static class com_velrotor_reader_base_di_CoreComponent_audioPrefs implements Provider<AudioPreferences> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPrefs(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPreferences get() {
      return Preconditions.checkNotNull(coreComponent.getAudioPreferences(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the player UI, podcast overview and audio queue view models; the inject helpers call
  // getAudioPlayerHelper() directly.
  private static class com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper implements Provider<AudioPlayerHelper> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPlayerHelper(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPlayerHelper get() {
      return Preconditions.checkNotNull(coreComponent.getAudioPlayerHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the player UI, audio universe and podcast overview view models; AudioUniverseActivity
  // gets its Navigator from a direct getter call instead.
  private static class com_velrotor_reader_base_di_CoreComponent_navigator implements Provider<Navigator> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_navigator(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Navigator get() {
      return Preconditions.checkNotNull(coreComponent.getNavigator(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the podcast overview and audio queue view model factories; no inject helper uses
  // AudioPlayerManager.
  private static class com_velrotor_reader_base_di_CoreComponent_audioPlayerManager implements Provider<AudioPlayerManager> {
    private final CoreComponent coreComponent;

    com_velrotor_reader_base_di_CoreComponent_audioPlayerManager(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AudioPlayerManager get() {
      return Preconditions.checkNotNull(coreComponent.getAudioPlayerManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
