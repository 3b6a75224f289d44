/*
 * Declares the method through which the component injects a LiveFeedContentFragment.
 */
package dk.velrotor.live_feed.tabbaritem;

public interface LiveFeedContentFragment_GeneratedInjector {
  void injectLiveFeedContentFragment(LiveFeedContentFragment liveFeedContentFragment);
}
