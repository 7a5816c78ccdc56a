/*
 * Supplies a ChkptLogDao to Dagger by passing the AppDatabase from its provider to
 * AppModule.INSTANCE.provideChkptLogDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.ChkptLogDao;

public final class AppModule_ProvideChkptLogDaoFactory implements Factory<ChkptLogDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideChkptLogDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChkptLogDao get() {
    // Each get() fetches the database again and asks the module again. No DAO is cached in the
    // factory.
    return provideChkptLogDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvideChkptLogDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideChkptLogDaoFactory(appDatabaseProvider);
  }

  public static ChkptLogDao provideChkptLogDao(AppDatabase appDatabase) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChkptLogDao(appDatabase));
  }
}
