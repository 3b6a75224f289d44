/*
 * Static setters that assign a TabbarModulesFragment's AuthenticateManager, AppResources and
 * TabBarItemFactory fields.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

import dagger.MembersInjector;

public final class NewsFragmentMembersInjector implements MembersInjector<TabbarModulesFragment> {
  // Fields are injected through the static methods below.
  @Override
  public void injectMembers(TabbarModulesFragment instance) {
    // Always throws, so callers assign fields through the static methods instead.
    throw new UnsupportedOperationException();
  }

  public static void injectAuthenticateManager(TabbarModulesFragment instance,
      AuthenticateManager authenticateManager) {
    // Each setter writes its argument straight into the field, null included.
    instance.authenticateManager = authenticateManager;
  }

  public static void injectAppResources(TabbarModulesFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectTabbarItemFactory(TabbarModulesFragment instance,
      TabBarItemFactory tabbarItemFactory) {
    instance.tabbarItemFactory = tabbarItemFactory;
  }
}
