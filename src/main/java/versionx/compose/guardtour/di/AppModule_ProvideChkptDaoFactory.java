/*
 * Supplies a CheckpointDao to Dagger by passing the AppDatabase from its provider to
 * AppModule.INSTANCE.provideChkptDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.CheckpointDao;

public final class AppModule_ProvideChkptDaoFactory implements Factory<CheckpointDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideChkptDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CheckpointDao get() {
    // Each get() fetches the database again and asks the module again. The factory itself keeps
    // nothing between calls.
    return provideChkptDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvideChkptDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideChkptDaoFactory(appDatabaseProvider);
  }

  public static CheckpointDao provideChkptDao(AppDatabase appDatabase) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChkptDao(appDatabase));
  }
}
