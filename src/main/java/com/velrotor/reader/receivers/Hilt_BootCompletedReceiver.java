/*
 * Injects BootCompletedReceiver on its first onReceive, using the component found from the
 * received context; later broadcasts skip injection.
 */
package com.velrotor.reader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BootCompletedReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_BootCompletedReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    // Double-checked lock on a volatile flag: the unlocked read avoids locking after injection,
    // and the locked recheck stops concurrent receives from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((BootCompletedReceiver_GeneratedInjector) dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager.generatedComponent(context))
              .injectBootCompletedReceiver((BootCompletedReceiver) UnsafeCasts.unsafeCast(this));
          // The flag is set only after injection succeeds, so if injection throws, the next
          // broadcast tries again.
          injected = true;
        }
      }
    }
  }
}
