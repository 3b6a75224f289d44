/*
 * Sets DemoFragment's open-catalog helper and kiosk repository by assigning its fields directly
 * through static methods. Each setter writes one field and does nothing else.
 */
package dk.velrotor.demo;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class DemoFragmentMembersInjector implements MembersInjector<DemoFragment> {
  // Fields are injected through the static methods below.
  @Override
  public void injectMembers(DemoFragment instance) {
    // Whole-instance injection is not supported here; this call always throws, so fields must be
    // set through the static methods.
    throw new UnsupportedOperationException();
  }

  public static void injectOpenCatalogHelper(DemoFragment instance,
      OpenCatalogHelper openCatalogHelper) {
    instance.openCatalogHelper = openCatalogHelper;
  }

  public static void injectKioskRepository(DemoFragment instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }
}
