/*
 * Builds HomeRepositoryImpl objects for Dagger from nine providers. These are four table daos
 * (duty, checkpoint, checkpoint data and file), the _updateDataDao and masterDao,
 * SharedPreferences, an ApiService and an Android Context. Construction and create() only store
 * the providers. get() fetches one value from each provider and passes all nine to newInstance in
 * a fixed order, and newInstance can also be called directly with dependencies already in hand.
 */
package versionx.compose.guardtour.data.Login.home;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.dao.CheckpointDao;
import versionx.compose.guardtour.database.dao.CheckpointDataDao;
import versionx.compose.guardtour.database.dao.DutyDao;
import versionx.compose.guardtour.database.dao.FileDao;
import versionx.compose.guardtour.database.dao._updateDataDao;
import versionx.compose.guardtour.database.dao.masterDao;

public final class HomeRepositoryImpl_Factory implements Factory<HomeRepositoryImpl> {
  private final Provider<DutyDao> dutyDaoProvider;

  private final Provider<CheckpointDao> checkpointDaoProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  /**
   * The Context comes from whatever Context binding the graph offers, and this factory does not
   * choose between an application and an activity context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<_updateDataDao> updateDataDaoProvider;

  private final Provider<FileDao> fileDaoProvider;

  private final Provider<CheckpointDataDao> checkpointDataDaoProvider;

  private final Provider<masterDao> masterDaoProvider;

  public HomeRepositoryImpl_Factory(Provider<DutyDao> dutyDaoProvider,
      Provider<CheckpointDao> checkpointDaoProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider, Provider<Context> contextProvider,
      Provider<_updateDataDao> updateDataDaoProvider, Provider<FileDao> fileDaoProvider,
      Provider<CheckpointDataDao> checkpointDataDaoProvider,
      Provider<masterDao> masterDaoProvider) {
    this.dutyDaoProvider = dutyDaoProvider;
    this.checkpointDaoProvider = checkpointDaoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.contextProvider = contextProvider;
    this.updateDataDaoProvider = updateDataDaoProvider;
    this.fileDaoProvider = fileDaoProvider;
    this.checkpointDataDaoProvider = checkpointDataDaoProvider;
    this.masterDaoProvider = masterDaoProvider;
  }

  @Override
  public HomeRepositoryImpl get() {
    // Each call resolves all nine providers, left to right, in the same order as newInstance's
    // parameters. Whether two repositories receive the same dao, preferences or Context object
    // depends only on the scope of those bindings, and nothing in this class caches them.
    return newInstance(dutyDaoProvider.get(), checkpointDaoProvider.get(), sharedPreferencesProvider.get(), apiServiceProvider.get(), contextProvider.get(), updateDataDaoProvider.get(), fileDaoProvider.get(), checkpointDataDaoProvider.get(), masterDaoProvider.get());
  }

  /**
   * Static entry point that returns a new factory wrapping the given providers. It does no
   * validation, so a null provider fails only when get() later dereferences it.
   */
  public static HomeRepositoryImpl_Factory create(Provider<DutyDao> dutyDaoProvider,
      Provider<CheckpointDao> checkpointDaoProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider, Provider<Context> contextProvider,
      Provider<_updateDataDao> updateDataDaoProvider, Provider<FileDao> fileDaoProvider,
      Provider<CheckpointDataDao> checkpointDataDaoProvider,
      Provider<masterDao> masterDaoProvider) {
    return new HomeRepositoryImpl_Factory(dutyDaoProvider, checkpointDaoProvider, sharedPreferencesProvider, apiServiceProvider, contextProvider, updateDataDaoProvider, fileDaoProvider, checkpointDataDaoProvider, masterDaoProvider);
  }

  /**
   * Parameters follow the HomeRepositoryImpl constructor by position. Adding, removing or
   * reordering a dependency means changing the field list, both constructor signatures, create,
   * the get() call and this method in the same order. Otherwise the wrong object type reaches a
   * parameter and compilation fails.
   */
  public static HomeRepositoryImpl newInstance(DutyDao dutyDao, CheckpointDao checkpointDao,
      SharedPreferences sharedPreferences, ApiService apiService, Context context,
      _updateDataDao updateDataDao, FileDao fileDao, CheckpointDataDao checkpointDataDao,
      masterDao masterDao) {
    return new HomeRepositoryImpl(dutyDao, checkpointDao, sharedPreferences, apiService, context, updateDataDao, fileDao, checkpointDataDao, masterDao);
  }
}
