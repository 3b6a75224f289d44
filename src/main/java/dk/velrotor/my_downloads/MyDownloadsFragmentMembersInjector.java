/*
 * Static setters that assign a fragment's AuthenticateManager, KioskRepository, DatabaseHelper and
 * OpenCatalogHelper fields.
 */
package dk.velrotor.my_downloads;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class MyDownloadsFragmentMembersInjector implements MembersInjector<MyDownloadsFragment> {
  // Fields are injected through the static methods below.
  @Override
  public void injectMembers(MyDownloadsFragment instance) {
    // Injecting a whole instance is not supported and always throws, so each field is set through
    // its own static method.
    throw new UnsupportedOperationException();
  }

  public static void injectAuthenticateManager(MyDownloadsFragment instance,
      AuthenticateManager authenticateManager) {
    // Each setter only assigns its argument, storing null as given, and does not check whether the
    // field was already set.
    instance.authenticateManager = authenticateManager;
  }

  public static void injectKioskRepository(MyDownloadsFragment instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectDatabaseHelper(MyDownloadsFragment instance,
      DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void injectOpenCatalogHelper(MyDownloadsFragment instance,
      OpenCatalogHelper openCatalogHelper) {
    instance.openCatalogHelper = openCatalogHelper;
  }
}
