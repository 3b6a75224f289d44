package dk.velrotor.live_feed.tabbaritem;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link LiveFeedContentFragment}: injects it through its own entry point.
 */
public abstract class LiveFeedBaseFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((LiveFeedContentFragment_GeneratedInjector) generatedComponent()).injectLiveFeedContentFragment(UnsafeCasts.<LiveFeedContentFragment>unsafeCast(this));
    }
  }
}
