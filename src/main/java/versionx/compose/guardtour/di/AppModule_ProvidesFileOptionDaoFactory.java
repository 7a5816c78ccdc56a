package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.FieldOptionDao;

/**
 * Despite its name, this factory supplies a FieldOptionDao taken from the AppDatabase provider.
 */
public final class AppModule_ProvidesFileOptionDaoFactory implements Factory<FieldOptionDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidesFileOptionDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FieldOptionDao get() {
    // The database provider is queried on each get(), and this factory caches nothing.
    return providesFileOptionDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvidesFileOptionDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidesFileOptionDaoFactory(appDatabaseProvider);
  }

  public static FieldOptionDao providesFileOptionDao(AppDatabase appDatabase) {
    // Throws if the module returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFileOptionDao(appDatabase));
  }
}
