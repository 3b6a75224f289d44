/*
 * Static setters that assign a UniverseActivity's TabBarItemFactory, KioskRepository and Navigator
 * fields.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class UniverseActivityMembersInjector implements MembersInjector<UniverseActivity> {
  // Fields are injected through the static methods below.
  @Override
  public void injectMembers(UniverseActivity instance) {
    // Always throws, so each field is set only through its static method.
    throw new UnsupportedOperationException();
  }

  public static void injectTabbarItemFactory(UniverseActivity instance,
      TabBarItemFactory tabbarItemFactory) {
    // Each setter assigns its argument as given and does not check for null.
    instance.tabbarItemFactory = tabbarItemFactory;
  }

  public static void injectKioskRepository(UniverseActivity instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectNavigator(UniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
