/*
 * Builds the tab bar item factory by registering one javax.inject Provider for each
 * TabbarItemType, sixteen pairs in all, each type with its own provider. The method only stores
 * the providers and never calls get(), so no tab bar item is constructed here; each item is made
 * when the factory later asks its provider. The DI framework supplies every parameter, and the
 * returned factory is the only link between the item types and their classes.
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
import com.velrotor.reader.base.modules.types.TabbarItemType;

import javax.inject.Provider;

/** Fills the tab bar item factory with a maker for every tab bar item type. */
public class TabBarItemModule {

    /**
     * The raw Provider casts below strip the generic element type so that providers of unrelated
     * item classes fit the same factory call; the suppression silences the unchecked and rawtypes
     * warnings those casts raise.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TabBarItemFactory provideTabBarItemFactory(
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
        // A new factory is made on each call and filled completely before it is returned, so the
        // caller never receives it half populated.
        TabBarItemFactory factory = new TabBarItemFactory();
        // KIOSK resolves to the modules tab bar item; to change which class a type shows, edit
        // only that type's pairing line here.
        factory.insertTabBarItem(TabbarItemType.KIOSK, (Provider) modulesTabbarItem);
        factory.insertTabBarItem(TabbarItemType.MY_DOWNLOADS, (Provider) myDownloadsTabbarItem);
        // LIVE_FEED is the one type whose provider comes from the news_modules package rather than
        // app.tabbar.
        factory.insertTabBarItem(TabbarItemType.LIVE_FEED, (Provider) liveFeedModuleContainer);
        // The pairing goes by these lines, not by names: WEB_VIEW is served by the module list
        // item, PODCASTS by the deeplink module item and SETTINGS by the deeplink item.
        factory.insertTabBarItem(TabbarItemType.WEB_VIEW, (Provider) moduleListTabbarItem);
        factory.insertTabBarItem(TabbarItemType.PODCASTS, (Provider) deeplinkModuleTabbarItem);
        factory.insertTabBarItem(TabbarItemType.LOGINBUY, (Provider) loginBuyTabbarItem);
        factory.insertTabBarItem(TabbarItemType.INFOVIEW, (Provider) infoTabbarItem);
        factory.insertTabBarItem(TabbarItemType.HELPVIEW, (Provider) helpTabbarItem);
        factory.insertTabBarItem(TabbarItemType.SETTINGS, (Provider) deeplinkTabbarItem);
        factory.insertTabBarItem(TabbarItemType.CONSENT_DIALOG, (Provider) consentDialogTabbarItem);
        factory.insertTabBarItem(TabbarItemType.BOOKMARKS, (Provider) bookmarksTabbarItem);
        factory.insertTabBarItem(TabbarItemType.YOUTUBE, (Provider) youtubeTabbarItem);
        factory.insertTabBarItem(TabbarItemType.APP_SWITCH, (Provider) openExternalAppTabbarItem);
        factory.insertTabBarItem(TabbarItemType.DEMO, (Provider) demoTabbarItem);
        factory.insertTabBarItem(TabbarItemType.DEBUG, (Provider) debugSettingsTabbarItem);
        factory.insertTabBarItem(TabbarItemType.SUPPORT_EMAIL, (Provider) feedbackTabbarItem);
        return factory;
    }
}
