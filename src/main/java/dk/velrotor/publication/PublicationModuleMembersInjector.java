/*
 * Dagger member injector for PublicationModule. It sets the appResources field through a static
 * method.
 */
package dk.velrotor.publication;

import com.velrotor.reader.base.AppResources;

import dagger.MembersInjector;

public final class PublicationModuleMembersInjector implements MembersInjector<PublicationModule> {
  // Fields are injected through the static method below.
  @Override
  public void injectMembers(PublicationModule instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Writes the field directly, so appResources must be visible to code in this package.
   */
  public static void injectAppResources(PublicationModule instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
