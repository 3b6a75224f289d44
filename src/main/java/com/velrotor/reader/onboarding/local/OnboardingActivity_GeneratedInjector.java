/*
 * Declares the one method that injects an OnboardingActivity's fields.
 */
package com.velrotor.reader.onboarding.local;

public interface OnboardingActivity_GeneratedInjector {
  void injectOnboardingActivity(OnboardingActivity onboardingActivity);
}
