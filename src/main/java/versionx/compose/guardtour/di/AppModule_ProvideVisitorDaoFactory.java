package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.DutyDao;

/**
 * Despite its name, this factory supplies a DutyDao taken from the AppDatabase provider.
 */
public final class AppModule_ProvideVisitorDaoFactory implements Factory<DutyDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvideVisitorDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DutyDao get() {
    // The database is fetched on every call, and nothing is cached here.
    return provideVisitorDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvideVisitorDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvideVisitorDaoFactory(appDatabaseProvider);
  }

  public static DutyDao provideVisitorDao(AppDatabase appDatabase) {
    // A null from the module method throws.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVisitorDao(appDatabase));
  }
}
