/*
 * Builds IncidentScreenViewModel instances from six dependency providers held by the factory. The
 * constructor and create only store the providers. Each get call pulls one value from every
 * provider and passes them to newInstance, which calls the view model's constructor. newInstance
 * can also be called directly with ready values, skipping the providers.
 */
package versionx.compose.guardtour.incident;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.form.FormRepository;
import versionx.compose.guardtour.data.Login.home.HomeRepository;
import versionx.compose.guardtour.data.Login.incident.IncidentRepository;
import versionx.compose.guardtour.database.dao.DutyDao;
import versionx.compose.guardtour.database.dao.masterDao;

public final class IncidentScreenViewModel_Factory implements Factory<IncidentScreenViewModel> {
  /**
   * The provider fields are read only inside get, so no dependency is requested until a view model
   * is.
   */
  private final Provider<FormRepository> formRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IncidentRepository> incidentRepositoryProvider;

  private final Provider<DutyDao> dutyDaoProvider;

  private final Provider<masterDao> masterDaoProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  public IncidentScreenViewModel_Factory(Provider<FormRepository> formRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IncidentRepository> incidentRepositoryProvider, Provider<DutyDao> dutyDaoProvider,
      Provider<masterDao> masterDaoProvider, Provider<HomeRepository> homeRepositoryProvider) {
    this.formRepositoryProvider = formRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.incidentRepositoryProvider = incidentRepositoryProvider;
    this.dutyDaoProvider = dutyDaoProvider;
    this.masterDaoProvider = masterDaoProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
  }

  @Override
  public IncidentScreenViewModel get() {
    // Every call asks all six providers again and builds a fresh view model. Whether the
    // dependencies themselves are shared depends on how each provider was bound. The values go in
    // by position, so this order must follow newInstance's parameters.
    return newInstance(formRepositoryProvider.get(), sharedPreferencesProvider.get(), incidentRepositoryProvider.get(), dutyDaoProvider.get(), masterDaoProvider.get(), homeRepositoryProvider.get());
  }

  public static IncidentScreenViewModel_Factory create(
      Provider<FormRepository> formRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IncidentRepository> incidentRepositoryProvider, Provider<DutyDao> dutyDaoProvider,
      Provider<masterDao> masterDaoProvider, Provider<HomeRepository> homeRepositoryProvider) {
    // Gives the same result as calling the constructor, and no provider is read here.
    return new IncidentScreenViewModel_Factory(formRepositoryProvider, sharedPreferencesProvider, incidentRepositoryProvider, dutyDaoProvider, masterDaoProvider, homeRepositoryProvider);
  }

  public static IncidentScreenViewModel newInstance(FormRepository formRepository,
      SharedPreferences sharedPreferences, IncidentRepository incidentRepository, DutyDao dutyDao,
      masterDao masterDao, HomeRepository homeRepository) {
    return new IncidentScreenViewModel(formRepository, sharedPreferences, incidentRepository, dutyDao, masterDao, homeRepository);
  }
}
