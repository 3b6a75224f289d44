/*
 * Builds the module factory by registering one provider per module type key, in a fixed order, on
 * a new VLModuleFactory. ModuleFactoryProvider calls provideModuleFactory with the providers it
 * holds and checks that the result is not null. The providers are stored, not called, so no module
 * object is built while the factory is filled.
 */
package app.di.modules;

import app.archive.ArchiveTeaserItemFactory;
import app.switchmodule.AppSwitchModule;
import app.webmodule.WebviewModule;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.modules.types.VLModuleTypes;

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

/** Fills the module factory with a maker for every module type the configuration can name. */
public class ModuleFactoryModule {

    /**
     * The raw Provider casts drop each provider's type argument so that all of them pass to
     * insertModule alike. The suppression covers the unchecked and raw-type warnings those casts
     * raise.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public VLModuleFactory provideModuleFactory(
            Provider<NewestIssueModule> newestIssueModule,
            Provider<SectionModule> sectionModule,
            Provider<PublicationModule> publicationModule,
            Provider<YoutubeModule> youtubeModule,
            Provider<ArchiveModule> archiveModule,
            Provider<LiveFeedModule> liveFeedModule,
            Provider<ArticleTeaserModule> articleTeaserModule,
            Provider<SearchModule> searchModule,
            Provider<ArchiveTeaserModule> archiveTeaserModule,
            Provider<ArchiveTeaserItemFactory> archiveTeaserItemFactory,
            Provider<DFPModule> dfpModule,
            Provider<PodcastModule> podcastModule,
            Provider<WebviewModule> webviewModule,
            Provider<MobileEditionModule> mobileEditionModule,
            Provider<AppSwitchModule> appSwitchModule,
            Provider<DemoModule> demoModule) {
        // A new factory is made on each call, so calling the method twice gives two factories with
        // the same entries, not one shared object.
        VLModuleFactory factory = new VLModuleFactory();
        // Each line pairs a VLModuleTypes key with the provider of that module's class. A new
        // module type needs its own line here and a matching parameter, which
        // ModuleFactoryProvider must also store and pass.
        factory.insertModule(VLModuleTypes.NEWEST_ISSUE, (Provider) newestIssueModule);
        factory.insertModule(VLModuleTypes.SECTION, (Provider) sectionModule);
        factory.insertModule(VLModuleTypes.PUBLICATION, (Provider) publicationModule);
        factory.insertModule(VLModuleTypes.YOUTUBE, (Provider) youtubeModule);
        factory.insertModule(VLModuleTypes.ARCHIVE, (Provider) archiveModule);
        factory.insertModule(VLModuleTypes.LIVE_FEED, (Provider) liveFeedModule);
        factory.insertModule(VLModuleTypes.ARTICLE_TEASER, (Provider) articleTeaserModule);
        factory.insertModule(VLModuleTypes.SEARCH, (Provider) searchModule);
        factory.insertModule(VLModuleTypes.ARCHIVE_TEASER, (Provider) archiveTeaserModule);
        factory.insertModule(VLModuleTypes.DFP, (Provider) dfpModule);
        factory.insertModule(VLModuleTypes.PODCAST, (Provider) podcastModule);
        factory.insertModule(VLModuleTypes.WEB_VIEW, (Provider) webviewModule);
        factory.insertModule(VLModuleTypes.MOBILE_EDITION, (Provider) mobileEditionModule);
        factory.insertModule(VLModuleTypes.APP_SWITCH, (Provider) appSwitchModule);
        // Demo is the last of the fifteen insertModule calls, and the filled factory is returned.
        factory.insertModule(VLModuleTypes.DEMO, (Provider) demoModule);
        return factory;
    }
}
