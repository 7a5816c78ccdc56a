/*
 * Supplies the CheckpointDataDao to Dagger by taking an AppDatabase from its provider and asking
 * AppModule.INSTANCE for the DAO that belongs to that database.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.CheckpointDataDao;

public final class AppModule_ProvideCheckpointDataDaoFactory implements Factory<CheckpointDataDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideCheckpointDataDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CheckpointDataDao get() {
    // The database is obtained through the provider on each call, and the DAO is not stored, so
    // every get() goes back to the module.
    return provideCheckpointDataDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvideCheckpointDataDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideCheckpointDataDaoFactory(appDatabaseProvider);
  }

  public static CheckpointDataDao provideCheckpointDataDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws a NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCheckpointDataDao(appDatabase));
  }
}
