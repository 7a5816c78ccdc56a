/*
 * Dagger Factory for FieldOptionDao: each get() asks the AppDatabase provider for a database and
 * passes it to AppModule.providesFieldOptionDao through the static helper, which throws on a null
 * result.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.FieldOptionDao;

/**
 * Supplies a FieldOptionDao taken from the AppDatabase provider.
 */
public final class AppModule_ProvidesFieldOptionDaoFactory implements Factory<FieldOptionDao> {
  /**
   * The factory's only state; the provider decides whether the same database comes back each time.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidesFieldOptionDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FieldOptionDao get() {
    // The database provider is queried on each get(), and this factory caches nothing.
    return providesFieldOptionDao(appDatabaseProvider.get());
  }

  /**
   * Static entry point that wraps a provider in a new factory.
   */
  public static AppModule_ProvidesFieldOptionDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidesFieldOptionDaoFactory(appDatabaseProvider);
  }

  /**
   * Can be called directly with a database, without a factory instance.
   */
  public static FieldOptionDao providesFieldOptionDao(AppDatabase appDatabase) {
    // Throws if the module returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFieldOptionDao(appDatabase));
  }
}
