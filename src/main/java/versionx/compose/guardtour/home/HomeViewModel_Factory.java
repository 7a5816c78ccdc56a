/*
 * Builds a HomeViewModel from fifteen dependencies, each held as a provider and resolved only when
 * get() runs. The constructor stores the providers, get() resolves them all, and newInstance
 * passes the values by position to the HomeViewModel constructor. The four repository types,
 * _userDao and masterDao are the same types supplied by the AppModule factories in the di package,
 * and DutyDao is also what DutyViewModel_Factory takes. The argument order in the constructor,
 * create(), get() and newInstance must match the HomeViewModel constructor's parameter order. No
 * instance is cached here, so each get() yields a new view model.
 */
package versionx.compose.guardtour.home;

import android.content.SharedPreferences;

import com.google.android.play.core.appupdate.AppUpdateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.form.FormRepository;
import versionx.compose.guardtour.data.Login.home.HomeRepository;
import versionx.compose.guardtour.data.Login.incident.IncidentRepository;
import versionx.compose.guardtour.data.Login.login.LoginRepository;
import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.dao.CheckpointDao;
import versionx.compose.guardtour.database.dao.CheckpointDataDao;
import versionx.compose.guardtour.database.dao.DutyDao;
import versionx.compose.guardtour.database.dao.FieldDao;
import versionx.compose.guardtour.database.dao.FileDao;
import versionx.compose.guardtour.database.dao._updateDataDao;
import versionx.compose.guardtour.database.dao._userDao;
import versionx.compose.guardtour.database.dao.masterDao;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Every field holds a provider, not a value, so building the factory creates none of the fifteen
   * dependencies.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<DutyDao> dutyDaoProvider;

  private final Provider<CheckpointDao> checkpointDaoProvider;

  private final Provider<FileDao> fileDaoProvider;

  private final Provider<FormRepository> formRepositoryProvider;

  /**
   * This and sharedPreferencesProvider are the only dependencies typed by platform or library
   * classes rather than the app's own repositories, DAOs or ApiService.
   */
  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  private final Provider<_updateDataDao> updateDataDaoProvider;

  private final Provider<CheckpointDataDao> checkpointDataDaoProvider;

  private final Provider<FieldDao> fieldDaoProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<_userDao> userDaoProvider;

  private final Provider<IncidentRepository> incidentRepositoryProvider;

  private final Provider<masterDao> masterDaoProvider;

  /**
   * Assigns each provider to the field of the same name; the parameter list sets the order that
   * create() repeats.
   */
  public HomeViewModel_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LoginRepository> loginRepositoryProvider, Provider<DutyDao> dutyDaoProvider,
      Provider<CheckpointDao> checkpointDaoProvider, Provider<FileDao> fileDaoProvider,
      Provider<FormRepository> formRepositoryProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<_updateDataDao> updateDataDaoProvider,
      Provider<CheckpointDataDao> checkpointDataDaoProvider, Provider<FieldDao> fieldDaoProvider,
      Provider<HomeRepository> homeRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<_userDao> userDaoProvider,
      Provider<IncidentRepository> incidentRepositoryProvider,
      Provider<masterDao> masterDaoProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.dutyDaoProvider = dutyDaoProvider;
    this.checkpointDaoProvider = checkpointDaoProvider;
    this.fileDaoProvider = fileDaoProvider;
    this.formRepositoryProvider = formRepositoryProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.updateDataDaoProvider = updateDataDaoProvider;
    this.checkpointDataDaoProvider = checkpointDataDaoProvider;
    this.fieldDaoProvider = fieldDaoProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.userDaoProvider = userDaoProvider;
    this.incidentRepositoryProvider = incidentRepositoryProvider;
    this.masterDaoProvider = masterDaoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates arguments left to right, so sharedPreferences is fetched first and masterDao
    // last; if, say, the fifth provider (fileDaoProvider) throws, the last ten are never asked and
    // no view model is created.
    return newInstance(sharedPreferencesProvider.get(), loginRepositoryProvider.get(), dutyDaoProvider.get(), checkpointDaoProvider.get(), fileDaoProvider.get(), formRepositoryProvider.get(), appUpdateManagerProvider.get(), updateDataDaoProvider.get(), checkpointDataDaoProvider.get(), fieldDaoProvider.get(), homeRepositoryProvider.get(), apiServiceProvider.get(), userDaoProvider.get(), incidentRepositoryProvider.get(), masterDaoProvider.get());
  }

  /**
   * A static wrapper over the constructor with the same fifteen parameters in the same order.
   */
  public static HomeViewModel_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LoginRepository> loginRepositoryProvider, Provider<DutyDao> dutyDaoProvider,
      Provider<CheckpointDao> checkpointDaoProvider, Provider<FileDao> fileDaoProvider,
      Provider<FormRepository> formRepositoryProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<_updateDataDao> updateDataDaoProvider,
      Provider<CheckpointDataDao> checkpointDataDaoProvider, Provider<FieldDao> fieldDaoProvider,
      Provider<HomeRepository> homeRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<_userDao> userDaoProvider,
      Provider<IncidentRepository> incidentRepositoryProvider,
      Provider<masterDao> masterDaoProvider) {
    return new HomeViewModel_Factory(sharedPreferencesProvider, loginRepositoryProvider, dutyDaoProvider, checkpointDaoProvider, fileDaoProvider, formRepositoryProvider, appUpdateManagerProvider, updateDataDaoProvider, checkpointDataDaoProvider, fieldDaoProvider, homeRepositoryProvider, apiServiceProvider, userDaoProvider, incidentRepositoryProvider, masterDaoProvider);
  }

  /**
   * Takes resolved values rather than providers, so a HomeViewModel can be built without any
   * Provider.
   */
  public static HomeViewModel newInstance(SharedPreferences sharedPreferences,
      LoginRepository loginRepository, DutyDao dutyDao, CheckpointDao checkpointDao,
      FileDao fileDao, FormRepository formRepository, AppUpdateManager appUpdateManager,
      _updateDataDao updateDataDao, CheckpointDataDao checkpointDataDao, FieldDao fieldDao,
      HomeRepository homeRepository, ApiService apiService, _userDao userDao,
      IncidentRepository incidentRepository, masterDao masterDao) {
    // Passes all fifteen values straight through, with no null checks of its own.
    return new HomeViewModel(sharedPreferences, loginRepository, dutyDao, checkpointDao, fileDao, formRepository, appUpdateManager, updateDataDao, checkpointDataDao, fieldDao, homeRepository, apiService, userDao, incidentRepository, masterDao);
  }
}
