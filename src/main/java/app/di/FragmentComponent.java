/*
 * Declares the per-fragment component, which comes from the FragmentComponentBuilder that
 * ActivityComponent hands out. It joins Hilt's fragment component with the listed fragment
 * injector interfaces and adds abstract inject methods for more fragment classes. It also maps
 * some injector method names from its supertypes onto those abstract methods.
 */
package app.di;

import app.authenticated.AuthenticatedFragment;
import app.webmodule.ModuleFragment;

import com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_GeneratedInjector;
import com.velrotor.reader.base.BaseFragment_GeneratedInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.login.StandardLoginFragment_GeneratedInjector;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.VoucherFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksFragmentInjector;
import dk.velrotor.demo.DemoFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment;
import dk.velrotor.my_downloads.MyDownloadsFragmentInjector;
import dk.velrotor.news_modules.ModuleContainerInjector;
import dk.velrotor.news_modules.ModuleListFragment;
import dk.velrotor.news_modules.ModulesPagesContainerInjector;
import dk.velrotor.news_modules.NewsFragmentInjector;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragmentInjector;
import dk.velrotor.news_modules.ui.ModuleBaseFragment;
import dk.velrotor.news_modules.ui.ModuleDetailFragment;
import dk.velrotor.news_modules.ui.VersionPreferenceFragment;
import dk.velrotor.news_modules.ui.VersionPreferenceFragmentInjector;
import dk.velrotor.youtube.tabbar.YoutubeTabFragment;

/** One per fragment: injects the fragment. */
public abstract class FragmentComponent implements dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.components.FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        BaseFragment_GeneratedInjector,
        NewsFragmentInjector,
        ModulesPagesContainerInjector,
        ModuleContainerInjector,
        MyDownloadsFragmentInjector,
        BookmarksFragmentInjector,
        InfoTabBarFragmentInjector,
        VersionPreferenceFragmentInjector,
        AudioUniverseFragment_GeneratedInjector,
        PodcastOverviewFragment_GeneratedInjector,
        AudioQueueFragment_GeneratedInjector,
        StandardLoginFragment_GeneratedInjector,
        com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_GeneratedInjector,
        dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment_GeneratedInjector,
        com.velrotor.reader.ui.BuyFragment_GeneratedInjector,
        com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector,
        com.velrotor.reader.ui.VoucherFragment_GeneratedInjector,
        dk.velrotor.demo.DemoFragmentInjector {

    /**
     * Each abstract inject method fills the injected members of one fragment class. The call site
     * picks the overload by the argument's static type.
     */
    public abstract void injectDemoFragment(DemoFragment demoFragment);

    public abstract void injectBuyFragment(BuyFragment buyFragment);

    /**
     * InfoTabBarFragment, VersionPreferenceFragment and BookmarksFragment are also reached through
     * the overrides at the end, which forward to these abstract methods.
     */
    public abstract void injectInfoTabBarFragment(InfoTabBarFragment infoTabBarFragment);

    public abstract void injectVersionPreferenceFragment(
            VersionPreferenceFragment versionPreferenceFragment);

    public abstract void injectBookmarksFragment(BookmarksFragment bookmarksFragment);

    public abstract void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);

    public abstract void injectVoucherFragment(VoucherFragment voucherFragment);

    public abstract void injectLiveFeedContentFragment(
            LiveFeedContentFragment liveFeedContentFragment);

    /**
     * This must run before AuthenticatedFragment reads authenticateManager or kioskRepository.
     * Both are lateinit, so reading them unset throws.
     */
    public abstract void injectAuthenticatedFragment(AuthenticatedFragment authenticatedFragment);

    public abstract void injectModuleFragment(ModuleFragment moduleFragment);

    /**
     * Kept under a name separate from injectModuleListFragment. The override below routes that
     * supertype method here.
     */
    public abstract void injectVLModuleListFragment(ModuleListFragment moduleListFragment);

    public abstract void injectModuleBaseFragment(ModuleBaseFragment moduleBaseFragment);

    public abstract void injectLiveFeedFragment(LiveFeedFragment liveFeedFragment);

    public abstract void injectModuleDetailFragment(ModuleDetailFragment moduleDetailFragment);

    public abstract void injectAudioPlayerUIBottomSheet(
            AudioPlayerUIBottomSheet audioPlayerUIBottomSheet);

    public abstract void injectYoutubeTabFragment(YoutubeTabFragment youtubeTabFragment);

    /**
     * A supertype declares injectModuleListFragment, and this forwards it to
     * injectVLModuleListFragment. A ModuleListFragment therefore gets the same injection whichever
     * name the caller uses.
     */
    @Override
    public void injectModuleListFragment(ModuleListFragment fragment) {
        injectVLModuleListFragment(fragment);
    }

    /**
     * inject(BookmarksFragment) comes from a supertype and forwards to injectBookmarksFragment.
     * The two inject overloads after it do the same for their fragment types, and the overload is
     * chosen by the argument's static type.
     */
    @Override
    public void inject(BookmarksFragment bookmarksFragment) {
        injectBookmarksFragment(bookmarksFragment);
    }

    @Override
    public void inject(InfoTabBarFragment fragment) {
        injectInfoTabBarFragment(fragment);
    }

    @Override
    public void inject(VersionPreferenceFragment fragment) {
        injectVersionPreferenceFragment(fragment);
    }
}
