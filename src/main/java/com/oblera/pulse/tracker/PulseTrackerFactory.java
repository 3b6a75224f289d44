package com.oblera.pulse.tracker;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.Engine;

/** A factory that can create various implementations of {@link PulseTracker} */
public final class PulseTrackerFactory {

  /** Creates a {@link PulseTracker} without any new event properties. */
  public static PulseTracker create(PulseEnvironment env) {
    Engine eng = Engine.getInstance(env);
    return new PulseTrackerImpl(env, eng);
  }

  /**
   * Creates a {@link PulseTracker} that adds the default Pulse event properties.
   *
   * <p>This is the equivalent of calling {@code create(env, new GenericTrackerEventProperties())}
   */
  public static PulseTracker createWithDefaults(PulseEnvironment env) {
    return create(env, new GenericTrackerEventProperties());
  }

  /** Creates a {@link PulseTracker} with the given transform. */
  public static PulseTracker create(PulseEnvironment env, Transform t) {
    return create(env).update(t);
  }

  // PulseTrackerFactory should not be instantiated
  private PulseTrackerFactory() {}
}
