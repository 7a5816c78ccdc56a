/*
 * Dagger Factory for DutyDao: on each call, get() pulls an AppDatabase from the injected provider
 * and passes it to AppModule.provideDutyDao through the static helper, which rejects a null
 * result.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.DutyDao;

/**
 * Supplies a DutyDao taken from the AppDatabase provider.
 */
public final class AppModule_ProvideDutyDaoFactory implements Factory<DutyDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideDutyDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DutyDao get() {
    // The database is fetched on every call, and nothing is cached here.
    return provideDutyDao(appDatabaseProvider.get());
  }

  /**
   * Static constructor that builds the factory around a provider.
   */
  public static AppModule_ProvideDutyDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideDutyDaoFactory(appDatabaseProvider);
  }

  /**
   * Static, so a DAO can be produced straight from a database without a factory instance.
   */
  public static DutyDao provideDutyDao(AppDatabase appDatabase) {
    // A null from the module method throws.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDutyDao(appDatabase));
  }
}
