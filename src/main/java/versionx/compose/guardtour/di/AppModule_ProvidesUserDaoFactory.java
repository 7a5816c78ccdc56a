/*
 * Supplies a _userDao by fetching an AppDatabase from the stored provider and passing it to
 * AppModule.INSTANCE.providesUserDao.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao._userDao;

public final class AppModule_ProvidesUserDaoFactory implements Factory<_userDao> {
  /**
   * The database is not fetched until get() runs; each call fetches it again and repeats the
   * module call.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  public AppModule_ProvidesUserDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public _userDao get() {
    return providesUserDao(appDatabaseProvider.get());
  }

  public static AppModule_ProvidesUserDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new AppModule_ProvidesUserDaoFactory(appDatabaseProvider);
  }

  public static _userDao providesUserDao(AppDatabase appDatabase) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesUserDao(appDatabase));
  }
}
