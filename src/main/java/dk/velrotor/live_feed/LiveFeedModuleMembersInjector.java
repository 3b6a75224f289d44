/*
 * Sets a LiveFeedModule's authenticate manager by assigning the field directly; the class holds
 * only this static setter.
 */
package dk.velrotor.live_feed;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LiveFeedModuleMembersInjector {
  public static void injectAuthenticateManager(LiveFeedModule instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  private LiveFeedModuleMembersInjector() {
  }
}
