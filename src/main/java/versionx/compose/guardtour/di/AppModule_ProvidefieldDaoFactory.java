/*
 * Supplies a FieldDao to Dagger by passing the AppDatabase from its provider to
 * AppModule.INSTANCE.providefieldDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.FieldDao;

public final class AppModule_ProvidefieldDaoFactory implements Factory<FieldDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidefieldDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FieldDao get() {
    // Each get() fetches the database again and asks the module again. No DAO is kept in the
    // factory.
    return providefieldDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvidefieldDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidefieldDaoFactory(appDatabaseProvider);
  }

  public static FieldDao providefieldDao(AppDatabase appDatabase) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providefieldDao(appDatabase));
  }
}
