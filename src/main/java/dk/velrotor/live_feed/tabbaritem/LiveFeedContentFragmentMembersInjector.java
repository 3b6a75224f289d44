/*
 * Sets LiveFeedContentFragment's authenticate manager and navigator through static methods, each
 * assigning one field directly.
 */
package dk.velrotor.live_feed.tabbaritem;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;

public final class LiveFeedContentFragmentMembersInjector {
  public static void injectAuthenticateManager(LiveFeedContentFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectNavigator(LiveFeedContentFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  private LiveFeedContentFragmentMembersInjector() {
  }
}
