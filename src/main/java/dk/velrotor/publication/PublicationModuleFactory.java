/*
 * Dagger factory for PublicationModule. get() pulls fresh values from both providers on each call
 * and hands them to create.
 */
package dk.velrotor.publication;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicationModuleFactory implements Factory<PublicationModule> {
  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  public PublicationModuleFactory(Provider<KioskRepository> kioskRepositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider) {
    // The providers are stored as they are given, and not resolved until get() is called.
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
  }

  @Override
  public PublicationModule get() {
    // The repository is resolved before the catalog opener, matching the constructor's parameter
    // order.
    return create(kioskRepositoryProvider.get(), openCatalogHelperProvider.get());
  }

  /**
   * Builds the module directly from ready values, without going through providers.
   */
  public static PublicationModule create(KioskRepository kioskRepository,
      OpenCatalogHelper openCatalogHelper) {
    return new PublicationModule(kioskRepository, openCatalogHelper);
  }
}
