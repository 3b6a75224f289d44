/*
 * Wraps PodcastClicksModule as a Dagger Factory. create and the constructor both just store the
 * module, and every get() asks the module for a listener and rejects null.
 */
package app.di.modules;

import com.velrotor.reader.audio.universe.module.PodcastModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastClicksProvider implements Factory<PodcastModule.PodcastModuleClicks> {
  private final PodcastClicksModule module;

  public PodcastClicksProvider(PodcastClicksModule module) {
    this.module = module;
  }

  @Override
  public PodcastModule.PodcastModuleClicks get() {
    // The module makes a new listener on each call, so two get() calls give two distinct objects.
    return providePodcastClicks(module);
  }

  public static PodcastClicksProvider create(PodcastClicksModule module) {
    return new PodcastClicksProvider(module);
  }

  public static PodcastModule.PodcastModuleClicks providePodcastClicks(
      PodcastClicksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePodcastClicks());
  }
}
