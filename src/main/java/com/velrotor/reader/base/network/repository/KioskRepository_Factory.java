package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

import dagger.internal.b_2;

import oa.a_2;

public final class KioskRepository_Factory implements b_2<KioskRepository> {
  private final a_2<ContentApi> contentApiProvider;

  private final a_2<DatabaseHelper> databaseHelperProvider;

  private final a_2<TeaserRepository> teaserRepositoryProvider;

  private final a_2<AppResources> appResourcesProvider;

  public KioskRepository_Factory(a_2<ContentApi> contentApiProvider,
      a_2<DatabaseHelper> databaseHelperProvider, a_2<TeaserRepository> teaserRepositoryProvider,
      a_2<AppResources> appResourcesProvider) {
    this.contentApiProvider = contentApiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.teaserRepositoryProvider = teaserRepositoryProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public KioskRepository get() {
    return newInstance(contentApiProvider.get(), databaseHelperProvider.get(), teaserRepositoryProvider.get(), appResourcesProvider.get());
  }

  public static KioskRepository_Factory create(a_2<ContentApi> contentApiProvider,
      a_2<DatabaseHelper> databaseHelperProvider, a_2<TeaserRepository> teaserRepositoryProvider,
      a_2<AppResources> appResourcesProvider) {
    return new KioskRepository_Factory(contentApiProvider, databaseHelperProvider, teaserRepositoryProvider, appResourcesProvider);
  }

  public static KioskRepository newInstance(ContentApi contentApi, DatabaseHelper databaseHelper,
      TeaserRepository teaserRepository, AppResources appResources) {
    return new KioskRepository(contentApi, databaseHelper, teaserRepository, appResources);
  }
}
