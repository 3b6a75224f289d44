/*
 * Adapts ModuleFactoryModule to Dagger's Factory interface. The constructor keeps the module and
 * sixteen providers, and get() hands them all to the static provideModuleFactory, which calls the
 * module method and rejects a null result. Because the providers are passed along uncalled, a
 * get() only builds a new VLModuleFactory and registers providers. Module objects are made later,
 * when something calls those providers.
 */
package app.di.modules;

import app.archive.ArchiveTeaserItemFactory;
import app.switchmodule.AppSwitchModule;
import app.webmodule.WebviewModule;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;

import javax.inject.Provider;

/**
 * Holds no cached result, because every get() runs provideModuleFactory again. Two calls therefore
 * return two distinct factories.
 */
public final class ModuleFactoryProvider implements Factory<VLModuleFactory> {
  /**
   * The module instance whose provideModuleFactory does the work. It is held so that the static
   * helper can call that instance method.
   */
  private final ModuleFactoryModule module;

  /**
   * There is one provider per module class. A new module type means a field here, a constructor
   * parameter, and an argument in both calls below, all in matching positions.
   */
  private final Provider<NewestIssueModule> newestIssueModuleProvider;

  private final Provider<SectionModule> sectionModuleProvider;

  private final Provider<PublicationModule> publicationModuleProvider;

  private final Provider<YoutubeModule> youtubeModuleProvider;

  private final Provider<ArchiveModule> archiveModuleProvider;

  private final Provider<LiveFeedModule> liveFeedModuleProvider;

  private final Provider<ArticleTeaserModule> articleTeaserModuleProvider;

  private final Provider<SearchModule> searchModuleProvider;

  private final Provider<ArchiveTeaserModule> archiveTeaserModuleProvider;

  private final Provider<ArchiveTeaserItemFactory> archiveTeaserItemFactoryProvider;

  private final Provider<DFPModule> dfpModuleProvider;

  private final Provider<PodcastModule> podcastModuleProvider;

  private final Provider<WebviewModule> webviewModuleProvider;

  private final Provider<MobileEditionModule> mobileEditionModuleProvider;

  private final Provider<AppSwitchModule> appSwitchModuleProvider;

  private final Provider<DemoModule> demoModuleProvider;

  /**
   * Stores each argument as given, without calling or checking any provider.
   */
  public ModuleFactoryProvider(ModuleFactoryModule module,
      Provider<NewestIssueModule> newestIssueModuleProvider,
      Provider<SectionModule> sectionModuleProvider,
      Provider<PublicationModule> publicationModuleProvider,
      Provider<YoutubeModule> youtubeModuleProvider, Provider<ArchiveModule> archiveModuleProvider,
      Provider<LiveFeedModule> liveFeedModuleProvider,
      Provider<ArticleTeaserModule> articleTeaserModuleProvider,
      Provider<SearchModule> searchModuleProvider,
      Provider<ArchiveTeaserModule> archiveTeaserModuleProvider,
      Provider<ArchiveTeaserItemFactory> archiveTeaserItemFactoryProvider,
      Provider<DFPModule> dfpModuleProvider, Provider<PodcastModule> podcastModuleProvider,
      Provider<WebviewModule> webviewModuleProvider,
      Provider<MobileEditionModule> mobileEditionModuleProvider,
      Provider<AppSwitchModule> appSwitchModuleProvider, Provider<DemoModule> demoModuleProvider) {
    this.module = module;
    // Each assignment keeps the provider itself. Calling get() here would build module objects
    // during construction.
    this.newestIssueModuleProvider = newestIssueModuleProvider;
    this.sectionModuleProvider = sectionModuleProvider;
    this.publicationModuleProvider = publicationModuleProvider;
    this.youtubeModuleProvider = youtubeModuleProvider;
    this.archiveModuleProvider = archiveModuleProvider;
    this.liveFeedModuleProvider = liveFeedModuleProvider;
    this.articleTeaserModuleProvider = articleTeaserModuleProvider;
    this.searchModuleProvider = searchModuleProvider;
    this.archiveTeaserModuleProvider = archiveTeaserModuleProvider;
    this.archiveTeaserItemFactoryProvider = archiveTeaserItemFactoryProvider;
    this.dfpModuleProvider = dfpModuleProvider;
    this.podcastModuleProvider = podcastModuleProvider;
    this.webviewModuleProvider = webviewModuleProvider;
    this.mobileEditionModuleProvider = mobileEditionModuleProvider;
    this.appSwitchModuleProvider = appSwitchModuleProvider;
    this.demoModuleProvider = demoModuleProvider;
  }

  /**
   * Each call builds a new factory. A null return from the module method surfaces here as a
   * NullPointerException from the static helper.
   */
  @Override
  public VLModuleFactory get() {
    return provideModuleFactory(module, newestIssueModuleProvider, sectionModuleProvider, publicationModuleProvider, youtubeModuleProvider, archiveModuleProvider, liveFeedModuleProvider, articleTeaserModuleProvider, searchModuleProvider, archiveTeaserModuleProvider, archiveTeaserItemFactoryProvider, dfpModuleProvider, podcastModuleProvider, webviewModuleProvider, mobileEditionModuleProvider, appSwitchModuleProvider, demoModuleProvider);
  }

  /**
   * Takes the module explicitly, so it can be called without a Factory instance. It calls
   * instance.provideModuleFactory and passes every provider straight through.
   */
  public static VLModuleFactory provideModuleFactory(ModuleFactoryModule instance,
      Provider<NewestIssueModule> newestIssueModule, Provider<SectionModule> sectionModule,
      Provider<PublicationModule> publicationModule, Provider<YoutubeModule> youtubeModule,
      Provider<ArchiveModule> archiveModule, Provider<LiveFeedModule> liveFeedModule,
      Provider<ArticleTeaserModule> articleTeaserModule, Provider<SearchModule> searchModule,
      Provider<ArchiveTeaserModule> archiveTeaserModule,
      Provider<ArchiveTeaserItemFactory> archiveTeaserItemFactory, Provider<DFPModule> dfpModule,
      Provider<PodcastModule> podcastModule, Provider<WebviewModule> webviewModule,
      Provider<MobileEditionModule> mobileEditionModule, Provider<AppSwitchModule> appSwitchModule,
      Provider<DemoModule> demoModule) {
    // checkNotNullFromProvides returns the value when it is not null and throws
    // NullPointerException otherwise. The module method as shown always returns the factory it
    // created.
    return Preconditions.checkNotNullFromProvides(instance.provideModuleFactory(newestIssueModule, sectionModule, publicationModule, youtubeModule, archiveModule, liveFeedModule, articleTeaserModule, searchModule, archiveTeaserModule, archiveTeaserItemFactory, dfpModule, podcastModule, webviewModule, mobileEditionModule, appSwitchModule, demoModule));
  }
}
