/*
 * Adapts TabBarItemModule's tab bar factory method to Dagger's Factory interface. The constructor
 * stores the module and sixteen providers: one per tab bar item class, plus
 * LiveFeedModuleContainer. get() hands them to the static provideTabBarItemFactory, which calls
 * the module's instance method and rejects a null result. The providers are passed along without
 * being called, so this class itself makes no tab bar item.
 */
package app.di.modules;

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
import dk.velrotor.news_modules.LiveFeedModuleContainer;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no result between calls, because each get() calls the module method again. Two calls can
 * return two objects unless TabBarItemModule returns the same one.
 */
public final class TabBarItemFactoryProvider implements Factory<TabBarItemFactory> {
  /**
   * The module instance that the static helper calls; it does the actual construction of the
   * TabBarItemFactory.
   */
  private final TabBarItemModule module;

  /**
   * There is one provider per item class, and each field, constructor parameter and argument in
   * both calls below lines up by position. Adding an item means changing all four places and
   * TabBarItemModule's method too.
   */
  private final Provider<ModulesTabbarItem> modulesTabbarItemProvider;

  private final Provider<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider;

  /**
   * LiveFeedModuleContainer is the only provider here whose class is not a TabbarItem type. It is
   * passed along in the same way as the others.
   */
  private final Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider;

  private final Provider<ModuleListTabbarItem> moduleListTabbarItemProvider;

  private final Provider<DeeplinkModuleTabbarItem> deeplinkModuleTabbarItemProvider;

  private final Provider<LoginBuyTabbarItem> loginBuyTabbarItemProvider;

  private final Provider<InfoTabbarItem> infoTabbarItemProvider;

  private final Provider<HelpTabbarItem> helpTabbarItemProvider;

  private final Provider<DeeplinkTabbarItem> deeplinkTabbarItemProvider;

  private final Provider<ConsentDialogTabbarItem> consentDialogTabbarItemProvider;

  private final Provider<BookmarksTabbarItem> bookmarksTabbarItemProvider;

  private final Provider<YoutubeTabbarItem> youtubeTabbarItemProvider;

  private final Provider<OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider;

  private final Provider<DemoTabbarItem> demoTabbarItemProvider;

  /**
   * DebugSettingsTabbarItem is supplied like every other item. This class does not decide whether
   * it is shown.
   */
  private final Provider<DebugSettingsTabbarItem> debugSettingsTabbarItemProvider;

  private final Provider<FeedbackTabbarItem> feedbackTabbarItemProvider;

  /**
   * Stores each argument as given, without calling any provider or checking it for null.
   */
  public TabBarItemFactoryProvider(TabBarItemModule module,
      Provider<ModulesTabbarItem> modulesTabbarItemProvider,
      Provider<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider,
      Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider,
      Provider<ModuleListTabbarItem> moduleListTabbarItemProvider,
      Provider<DeeplinkModuleTabbarItem> deeplinkModuleTabbarItemProvider,
      Provider<LoginBuyTabbarItem> loginBuyTabbarItemProvider,
      Provider<InfoTabbarItem> infoTabbarItemProvider,
      Provider<HelpTabbarItem> helpTabbarItemProvider,
      Provider<DeeplinkTabbarItem> deeplinkTabbarItemProvider,
      Provider<ConsentDialogTabbarItem> consentDialogTabbarItemProvider,
      Provider<BookmarksTabbarItem> bookmarksTabbarItemProvider,
      Provider<YoutubeTabbarItem> youtubeTabbarItemProvider,
      Provider<OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider,
      Provider<DemoTabbarItem> demoTabbarItemProvider,
      Provider<DebugSettingsTabbarItem> debugSettingsTabbarItemProvider,
      Provider<FeedbackTabbarItem> feedbackTabbarItemProvider) {
    this.module = module;
    // Keeping the providers instead of their values means that no item object is made when this
    // Factory is built.
    this.modulesTabbarItemProvider = modulesTabbarItemProvider;
    this.myDownloadsTabbarItemProvider = myDownloadsTabbarItemProvider;
    this.liveFeedModuleContainerProvider = liveFeedModuleContainerProvider;
    this.moduleListTabbarItemProvider = moduleListTabbarItemProvider;
    this.deeplinkModuleTabbarItemProvider = deeplinkModuleTabbarItemProvider;
    this.loginBuyTabbarItemProvider = loginBuyTabbarItemProvider;
    this.infoTabbarItemProvider = infoTabbarItemProvider;
    this.helpTabbarItemProvider = helpTabbarItemProvider;
    this.deeplinkTabbarItemProvider = deeplinkTabbarItemProvider;
    this.consentDialogTabbarItemProvider = consentDialogTabbarItemProvider;
    this.bookmarksTabbarItemProvider = bookmarksTabbarItemProvider;
    this.youtubeTabbarItemProvider = youtubeTabbarItemProvider;
    this.openExternalAppTabbarItemProvider = openExternalAppTabbarItemProvider;
    this.demoTabbarItemProvider = demoTabbarItemProvider;
    this.debugSettingsTabbarItemProvider = debugSettingsTabbarItemProvider;
    this.feedbackTabbarItemProvider = feedbackTabbarItemProvider;
  }

  /**
   * A null from the module method surfaces here as a NullPointerException thrown by the static
   * helper.
   */
  @Override
  public TabBarItemFactory get() {
    return provideTabBarItemFactory(module, modulesTabbarItemProvider, myDownloadsTabbarItemProvider, liveFeedModuleContainerProvider, moduleListTabbarItemProvider, deeplinkModuleTabbarItemProvider, loginBuyTabbarItemProvider, infoTabbarItemProvider, helpTabbarItemProvider, deeplinkTabbarItemProvider, consentDialogTabbarItemProvider, bookmarksTabbarItemProvider, youtubeTabbarItemProvider, openExternalAppTabbarItemProvider, demoTabbarItemProvider, debugSettingsTabbarItemProvider, feedbackTabbarItemProvider);
  }

  /**
   * Takes the module explicitly, so it can be called without a Factory instance. Every provider
   * goes straight through to instance.provideTabBarItemFactory.
   */
  public static TabBarItemFactory provideTabBarItemFactory(TabBarItemModule instance,
      Provider<ModulesTabbarItem> modulesTabbarItem,
      Provider<MyDownloadsTabbarItem> myDownloadsTabbarItem,
      Provider<LiveFeedModuleContainer> liveFeedModuleContainer,
      Provider<ModuleListTabbarItem> moduleListTabbarItem,
      Provider<DeeplinkModuleTabbarItem> deeplinkModuleTabbarItem,
      Provider<LoginBuyTabbarItem> loginBuyTabbarItem,
      Provider<InfoTabbarItem> infoTabbarItem,
      Provider<HelpTabbarItem> helpTabbarItem,
      Provider<DeeplinkTabbarItem> deeplinkTabbarItem,
      Provider<ConsentDialogTabbarItem> consentDialogTabbarItem,
      Provider<BookmarksTabbarItem> bookmarksTabbarItem,
      Provider<YoutubeTabbarItem> youtubeTabbarItem,
      Provider<OpenExternalAppTabbarItem> openExternalAppTabbarItem,
      Provider<DemoTabbarItem> demoTabbarItem,
      Provider<DebugSettingsTabbarItem> debugSettingsTabbarItem,
      Provider<FeedbackTabbarItem> feedbackTabbarItem) {
    // checkNotNullFromProvides passes a non-null factory through and throws NullPointerException
    // for null, so this path never hands back a null TabBarItemFactory.
    return Preconditions.checkNotNullFromProvides(instance.provideTabBarItemFactory(modulesTabbarItem, myDownloadsTabbarItem, liveFeedModuleContainer, moduleListTabbarItem, deeplinkModuleTabbarItem, loginBuyTabbarItem, infoTabbarItem, helpTabbarItem, deeplinkTabbarItem, consentDialogTabbarItem, bookmarksTabbarItem, youtubeTabbarItem, openExternalAppTabbarItem, demoTabbarItem, debugSettingsTabbarItem, feedbackTabbarItem));
  }
}
