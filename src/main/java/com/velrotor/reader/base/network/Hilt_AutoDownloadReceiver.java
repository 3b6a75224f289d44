/*
 * Base receiver that injects its subclass on the first onReceive, taking the component for the
 * given context from Hilt's BroadcastReceiverComponentManager; later broadcasts skip injection.
 */
package com.velrotor.reader.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AutoDownloadReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;
  private final Object injectedLock = new Object();
  // Marker field for bytecode injection of onReceive
  private final boolean onReceiveBytecodeInjectionMarker;

  Hilt_AutoDownloadReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    // Double-checked locking: the volatile flag lets later calls skip the lock, and the recheck
    // inside it stops two concurrent broadcasts from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AutoDownloadReceiver_GeneratedInjector) dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager.generatedComponent(context)).injectAutoDownloadReceiver(UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
