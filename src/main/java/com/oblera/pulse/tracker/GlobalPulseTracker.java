package com.oblera.pulse.tracker;

/** Provides interface for managing global Pulse tracker state. */
public interface GlobalPulseTracker extends PulseTracker {

  /**
   * Enable and disable tracking.
   *
   * @param enabled whether tracking is enabled
   */
  void enableTracking(boolean enabled);

  /**
   * Reset the environment id.
   */
  void resetEnvironmentId();

  /**
   * Make Pulse work as an anonymous user.
   */
  void setUserAnonymous();

  /**
   * Set the user id to use in all subsequent Pulse tracking calls.
   *
   * @param userId the user id.
   */
  void setUserIdentified(String userId);
}
