/*
 * Dagger factory for NewestIssueModule. get() asks each of the three providers for a value on
 * every call and passes them to create, which calls the constructor directly.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The three provider fields are final and set only in the constructor, so the factory's inputs
 * never change after it is built.
 */
public final class NewestIssueModuleFactory implements Factory<NewestIssueModule> {
  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public NewestIssueModuleFactory(Provider<KioskRepository> kioskRepositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public NewestIssueModule get() {
    // The arguments are passed in the constructor's order: repository, catalog opener, database
    // helper.
    return create(kioskRepositoryProvider.get(), openCatalogHelperProvider.get(), databaseHelperProvider.get());
  }

  /**
   * Lets other generated code build the module from values it already holds, without going through
   * providers.
   */
  public static NewestIssueModule create(KioskRepository kioskRepository,
      OpenCatalogHelper openCatalogHelper, DatabaseHelper databaseHelper) {
    return new NewestIssueModule(kioskRepository, openCatalogHelper, databaseHelper);
  }
}
