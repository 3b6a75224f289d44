/*
 * Declares the call that fills a BuyFragment's injected fields.
 */
package com.velrotor.reader.ui;

public interface BuyFragment_GeneratedInjector {
  void injectBuyFragment(BuyFragment buyFragment);
}
