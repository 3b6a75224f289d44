/*
 * Declares one method that fills the injected members of a given SubscriptionFragment.
 */
package com.velrotor.reader.ui;

public interface SubscriptionFragment_GeneratedInjector {
  void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);
}
