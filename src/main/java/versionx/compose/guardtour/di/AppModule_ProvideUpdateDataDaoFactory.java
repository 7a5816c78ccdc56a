/*
 * Supplies the _updateDataDao to Dagger by passing the AppDatabase from its provider to
 * AppModule.INSTANCE.provideUpdateDataDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao._updateDataDao;

public final class AppModule_ProvideUpdateDataDaoFactory implements Factory<_updateDataDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideUpdateDataDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public _updateDataDao get() {
    // Each get() fetches the database again and asks the module again. The factory holds no DAO
    // between calls.
    return provideUpdateDataDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvideUpdateDataDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideUpdateDataDaoFactory(appDatabaseProvider);
  }

  public static _updateDataDao provideUpdateDataDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUpdateDataDao(appDatabase));
  }
}
