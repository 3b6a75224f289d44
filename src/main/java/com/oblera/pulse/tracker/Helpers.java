package com.oblera.pulse.tracker;

import com.oblera.pulse.tracker.internal.utils.ObleraUtils;

import java.util.Date;

/**
 * Miscellaneous helper methods that may be useful when building a new {@link Transform} (like
 * {@link GenericTrackerEventProperties}) or preparing events before calling {@link
 * PulseTracker#track()}.
 */
public final class Helpers {

  /**
   * Convert the date to string, formatted for Pulse.
   *
   * @param date the Date to format
   * @return the date as string, formatted for Pulse
   */
  public static String formatDate(Date date) {
    return ObleraUtils.formatDate(date);
  }

  /**
   * Convert the given unformatted environment id to the correct format.
   *
   * @param deployStage the deploy stage
   * @param envId the environment id
   * @return the formatted environment id
   */
  public static String formatEnvironmentId(String deployStage, String envId) {
    return ObleraUtils.formatEnvironmentId(deployStage, envId);
  }

  /**
   * Convert the given userId to the correct user id format.
   *
   * @param deployStage the deploy stage
   * @param userId the user id
   * @return the formatted user id
   */
  public static String formatUserId(String deployStage, String userId) {
    return ObleraUtils.formatUserId(deployStage, userId);
  }

  // Helpers should not be instantiated
  private Helpers() {}
}
