/*
 * Declares the one method that injects a BootCompletedReceiver's fields.
 */
package com.velrotor.reader.receivers;

public interface BootCompletedReceiver_GeneratedInjector {
  void injectBootCompletedReceiver(BootCompletedReceiver bootCompletedReceiver);
}
