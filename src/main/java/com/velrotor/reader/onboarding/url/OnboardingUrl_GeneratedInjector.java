/*
 * Declares the one method that injects an OnboardingUrl's fields.
 */
package com.velrotor.reader.onboarding.url;

public interface OnboardingUrl_GeneratedInjector {
  void injectOnboardingUrl(OnboardingUrl onboardingUrl);
}
