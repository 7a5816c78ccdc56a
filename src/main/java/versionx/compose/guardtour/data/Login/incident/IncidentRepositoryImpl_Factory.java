/*
 * Builds IncidentRepositoryImpl objects for Dagger from seven providers. These are an ApiService,
 * a HomeRepository, the whole AppDatabase, SharedPreferences, a Context, the _updateDataDao and a
 * FileDao. The constructor and create() only keep the providers. get() resolves each one once per
 * call and passes the values to newInstance, which also works without Dagger when the dependencies
 * are supplied directly.
 */
package versionx.compose.guardtour.data.Login.incident;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.home.HomeRepository;
import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.AppDatabase;
import versionx.compose.guardtour.database.dao.FileDao;
import versionx.compose.guardtour.database.dao._updateDataDao;

public final class IncidentRepositoryImpl_Factory implements Factory<IncidentRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  /**
   * The incident repository depends on the home repository through its interface type, so the
   * concrete HomeRepository comes from however that interface is bound in the graph.
   */
  private final Provider<HomeRepository> homeRepositoryProvider;

  /**
   * The full database is passed alongside the separate _updateDataDao and FileDao, so the
   * repository can reach other tables itself as well as use these two daos directly.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<_updateDataDao> updateDataDaoProvider;

  private final Provider<FileDao> fileDaoProvider;

  public IncidentRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider,
      Provider<_updateDataDao> updateDataDaoProvider, Provider<FileDao> fileDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.updateDataDaoProvider = updateDataDaoProvider;
    this.fileDaoProvider = fileDaoProvider;
  }

  @Override
  public IncidentRepositoryImpl get() {
    // Providers are queried left to right on every call, including the HomeRepository provider, so
    // a new home repository is built per call unless that binding is scoped.
    return newInstance(apiServiceProvider.get(), homeRepositoryProvider.get(), appDatabaseProvider.get(), sharedPreferencesProvider.get(), contextProvider.get(), updateDataDaoProvider.get(), fileDaoProvider.get());
  }

  public static IncidentRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider,
      Provider<_updateDataDao> updateDataDaoProvider, Provider<FileDao> fileDaoProvider) {
    return new IncidentRepositoryImpl_Factory(apiServiceProvider, homeRepositoryProvider, appDatabaseProvider, sharedPreferencesProvider, contextProvider, updateDataDaoProvider, fileDaoProvider);
  }

  /**
   * Positional parameter list matching the IncidentRepositoryImpl constructor. Any change to that
   * constructor must be mirrored in the fields, both constructors, create, get() and this method.
   */
  public static IncidentRepositoryImpl newInstance(ApiService apiService,
      HomeRepository homeRepository, AppDatabase appDatabase, SharedPreferences sharedPreferences,
      Context context, _updateDataDao updateDataDao, FileDao fileDao) {
    return new IncidentRepositoryImpl(apiService, homeRepository, appDatabase, sharedPreferences, context, updateDataDao, fileDao);
  }
}
