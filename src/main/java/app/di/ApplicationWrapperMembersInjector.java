/*
 * Sets the two factory fields of ApplicationWrapper. The constructor stores one provider per
 * field, and injectMembers pulls one value from each provider and writes it through the static
 * setters.
 */
package app.di;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.MembersInjector;

import dk.ixleto.reader.ApplicationWrapper;

import javax.inject.Provider;

public final class ApplicationWrapperMembersInjector implements MembersInjector<ApplicationWrapper> {
  private final Provider<TabBarItemFactory> tabBarItemFactoryProvider;

  private final Provider<VLModuleFactory> vlModuleFactoryProvider;

  public ApplicationWrapperMembersInjector(Provider<TabBarItemFactory> tabBarItemFactoryProvider,
      Provider<VLModuleFactory> vlModuleFactoryProvider) {
    this.tabBarItemFactoryProvider = tabBarItemFactoryProvider;
    this.vlModuleFactoryProvider = vlModuleFactoryProvider;
  }

  @Override
  public void injectMembers(ApplicationWrapper instance) {
    // Each call takes a fresh get() from both providers, the tab bar factory first. A second call
    // overwrites both fields.
    injectTabBarItemFactory(instance, tabBarItemFactoryProvider.get());
    injectVlModuleFactory(instance, vlModuleFactoryProvider.get());
  }

  public static void injectTabBarItemFactory(ApplicationWrapper instance,
      TabBarItemFactory tabBarItemFactory) {
    instance.tabBarItemFactory = tabBarItemFactory;
  }

  public static void injectVlModuleFactory(ApplicationWrapper instance,
      VLModuleFactory vlModuleFactory) {
    // The VLModuleFactory is stored in the field named moduleFactory, not in a field named after
    // its type.
    instance.moduleFactory = vlModuleFactory;
  }
}
