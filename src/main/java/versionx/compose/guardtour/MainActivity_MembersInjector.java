/*
 * Fills MainActivity's four repository fields after the activity exists, since the platform rather
 * than Dagger constructs it. injectMembers pulls one value from each provider and hands it to a
 * static setter that writes the field directly, so those fields must be visible from this package.
 * The static setters also let a caller inject a single field with a value already in hand.
 */
package versionx.compose.guardtour;

import dagger.MembersInjector;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.File.FileRepository;
import versionx.compose.guardtour.data.Login.home.HomeRepository;
import versionx.compose.guardtour.data.Login.incident.IncidentRepository;
import versionx.compose.guardtour.data.Login.login.LoginRepository;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<FileRepository> fileRepositoryProvider;

  private final Provider<IncidentRepository> incidentRepositoryProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  public MainActivity_MembersInjector(Provider<FileRepository> fileRepositoryProvider,
      Provider<IncidentRepository> incidentRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<HomeRepository> homeRepositoryProvider) {
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.incidentRepositoryProvider = incidentRepositoryProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface; the constructor stays public for
   * direct use.
   */
  public static MembersInjector<MainActivity> create(
      Provider<FileRepository> fileRepositoryProvider,
      Provider<IncidentRepository> incidentRepositoryProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<HomeRepository> homeRepositoryProvider) {
    return new MainActivity_MembersInjector(fileRepositoryProvider, incidentRepositoryProvider, loginRepositoryProvider, homeRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are assigned in a fixed order: file, incident, login, home. If a provider's get
    // throws, the fields after it are left unset.
    injectFileRepository(instance, fileRepositoryProvider.get());
    injectIncidentRepository(instance, incidentRepositoryProvider.get());
    injectLoginRepository(instance, loginRepositoryProvider.get());
    injectHomeRepository(instance, homeRepositoryProvider.get());
  }

  /**
   * Plain field write with no null check; a null argument leaves the field null.
   */
  public static void injectFileRepository(MainActivity instance, FileRepository fileRepository) {
    instance.fileRepository = fileRepository;
  }

  public static void injectIncidentRepository(MainActivity instance,
      IncidentRepository incidentRepository) {
    instance.incidentRepository = incidentRepository;
  }

  public static void injectLoginRepository(MainActivity instance,
      LoginRepository loginRepository) {
    instance.loginRepository = loginRepository;
  }

  public static void injectHomeRepository(MainActivity instance,
      HomeRepository homeRepository) {
    instance.homeRepository = homeRepository;
  }
}
