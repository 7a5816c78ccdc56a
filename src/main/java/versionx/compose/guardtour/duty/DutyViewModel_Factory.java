/*
 * Builds a DutyViewModel by fetching a DutyDao from its provider and calling the DutyViewModel
 * constructor with it.
 */
package versionx.compose.guardtour.duty;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.database.dao.DutyDao;

public final class DutyViewModel_Factory implements Factory<DutyViewModel> {
  private final Provider<DutyDao> dutyDaoProvider;

  public DutyViewModel_Factory(Provider<DutyDao> dutyDaoProvider) {
    this.dutyDaoProvider = dutyDaoProvider;
  }

  @Override
  public DutyViewModel get() {
    // No instance is cached, so each get() resolves the DutyDao again and returns a new view
    // model.
    return newInstance(dutyDaoProvider.get());
  }

  public static DutyViewModel_Factory create(Provider<DutyDao> dutyDaoProvider) {
    return new DutyViewModel_Factory(dutyDaoProvider);
  }

  /**
   * Takes a resolved DutyDao rather than a provider, so it can be called without any Provider.
   */
  public static DutyViewModel newInstance(DutyDao dutyDao) {
    return new DutyViewModel(dutyDao);
  }
}
