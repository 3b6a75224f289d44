/*
 * Declares one method that fills the injected members of a given VoucherFragment.
 */
package com.velrotor.reader.ui;

public interface VoucherFragment_GeneratedInjector {
  void injectVoucherFragment(VoucherFragment voucherFragment);
}
