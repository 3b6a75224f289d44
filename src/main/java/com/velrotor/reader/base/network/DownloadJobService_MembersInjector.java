/*
 * Each static method assigns one dependency to a DownloadJobService field, with no null check and
 * in no required order. A lateinit field that none of them has set throws
 * UninitializedPropertyAccessException when read, e.g. kioskRepository in onStartJob.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

/**
 * Field injectors for DownloadJobService. They write the package-private fields directly.
 */
public final class DownloadJobService_MembersInjector {
  public static void injectKioskRepository(
      DownloadJobService instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(
      DownloadJobService instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectResources(DownloadJobService instance, AppResources resources) {
    instance.resources = resources;
  }
}
