/*
 * Supplies the FileDao to Dagger by passing the AppDatabase from its provider to
 * AppModule.INSTANCE.providesFileDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.FileDao;

public final class AppModule_ProvidesFileDaoFactory implements Factory<FileDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidesFileDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FileDao get() {
    // Each get() fetches the database again and asks the module again. No DAO is kept in the
    // factory.
    return providesFileDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvidesFileDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidesFileDaoFactory(appDatabaseProvider);
  }

  public static FileDao providesFileDao(AppDatabase appDatabase) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFileDao(appDatabase));
  }
}
