/*
 * Supplies an IncidentRepository on demand: get() pulls an IncidentRepositoryImpl from the stored
 * provider and passes it to AppModule.INSTANCE.providesIncidentRepository, whose result is
 * returned.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.incident.IncidentRepository;
import versionx.compose.guardtour.data.Login.incident.IncidentRepositoryImpl;

public final class AppModule_ProvidesIncidentRepositoryFactory implements Factory<IncidentRepository> {
  /**
   * Kept as a provider, so nothing is resolved when the factory is built; every get() asks the
   * provider again.
   */
  private final Provider<IncidentRepositoryImpl> incidentRepositoryImplProvider;

  public AppModule_ProvidesIncidentRepositoryFactory(
      Provider<IncidentRepositoryImpl> incidentRepositoryImplProvider) {
    this.incidentRepositoryImplProvider = incidentRepositoryImplProvider;
  }

  @Override
  public IncidentRepository get() {
    return providesIncidentRepository(incidentRepositoryImplProvider.get());
  }

  public static AppModule_ProvidesIncidentRepositoryFactory create(
      Provider<IncidentRepositoryImpl> incidentRepositoryImplProvider) {
    return new AppModule_ProvidesIncidentRepositoryFactory(incidentRepositoryImplProvider);
  }

  /**
   * Static, so the module call and its null check can run on an already resolved
   * IncidentRepositoryImpl without building a factory.
   */
  public static IncidentRepository providesIncidentRepository(
      IncidentRepositoryImpl incidentRepositoryImpl) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesIncidentRepository(incidentRepositoryImpl));
  }
}
