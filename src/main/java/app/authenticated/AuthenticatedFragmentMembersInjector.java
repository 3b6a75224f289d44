/*
 * Writes the two injected properties of AuthenticatedFragment from outside the class. Each static
 * setter assigns one property, and injectMembers throws UnsupportedOperationException on every
 * call instead of setting anything.
 */
package app.authenticated;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class AuthenticatedFragmentMembersInjector implements MembersInjector<AuthenticatedFragment> {
  // Fields are injected through the static methods below.
  @Override
  public void injectMembers(AuthenticatedFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * Call this before anything reads the property, because an unset lateinit property throws when
   * it is read.
   */
  public static void injectAuthenticateManager(AuthenticatedFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectKioskRepository(AuthenticatedFragment instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }
}
