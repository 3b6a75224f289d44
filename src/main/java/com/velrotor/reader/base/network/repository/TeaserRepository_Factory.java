package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

import dagger.internal.b_2;

import oa.a_2;

public final class TeaserRepository_Factory implements b_2<TeaserRepository> {
  private final a_2<ContentApi> contentApiProvider;

  private final a_2<AppResources> resourcesProvider;

  private final a_2<DatabaseHelper> databaseProvider;

  public TeaserRepository_Factory(a_2<ContentApi> contentApiProvider,
      a_2<AppResources> resourcesProvider, a_2<DatabaseHelper> databaseProvider) {
    this.contentApiProvider = contentApiProvider;
    this.resourcesProvider = resourcesProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TeaserRepository get() {
    return newInstance(contentApiProvider.get(), resourcesProvider.get(), databaseProvider.get());
  }

  public static TeaserRepository_Factory create(a_2<ContentApi> contentApiProvider,
      a_2<AppResources> resourcesProvider, a_2<DatabaseHelper> databaseProvider) {
    return new TeaserRepository_Factory(contentApiProvider, resourcesProvider, databaseProvider);
  }

  public static TeaserRepository newInstance(ContentApi contentApi, AppResources resources,
      DatabaseHelper database) {
    return new TeaserRepository(contentApi, resources, database);
  }
}
