/*
 * Builds a LiveFeedModule from a Navigator; it is the only entry point here, since the constructor
 * is private.
 */
package dk.velrotor.live_feed;

import com.velrotor.reader.base.navigator.Navigator;

public final class LiveFeedModuleFactory {
  public static LiveFeedModule create(Navigator navigator) {
    return new LiveFeedModule(navigator);
  }

  private LiveFeedModuleFactory() {
  }
}
