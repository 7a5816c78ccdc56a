/*
 * Supplies a masterDao by fetching an AppDatabase from the stored provider and passing it to
 * AppModule.INSTANCE.providesMasterDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.masterDao;

public final class AppModule_ProvidesMasterDaoFactory implements Factory<masterDao> {
  /**
   * The database is not fetched until get() runs; each call fetches it again and repeats the
   * module call.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidesMasterDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public masterDao get() {
    return providesMasterDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvidesMasterDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidesMasterDaoFactory(appDatabaseProvider);
  }

  public static masterDao providesMasterDao(AppDatabase appDatabase) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesMasterDao(appDatabase));
  }
}
