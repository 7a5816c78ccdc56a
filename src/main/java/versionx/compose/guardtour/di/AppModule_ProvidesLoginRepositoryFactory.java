/*
 * Supplies a LoginRepository on demand: get() pulls a LoginRepositoryImpl from the stored provider
 * and passes it to AppModule.INSTANCE.providesLoginRepository, whose result is returned.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.login.LoginRepository;
import versionx.compose.guardtour.data.Login.login.LoginRepositoryImpl;

public final class AppModule_ProvidesLoginRepositoryFactory implements Factory<LoginRepository> {
  /**
   * Kept as a provider, so nothing is resolved when the factory is built; this class keeps no
   * cache, so every get() asks the provider again.
   */
  private final Provider<LoginRepositoryImpl> loginRepositoryImplProvider;

  public AppModule_ProvidesLoginRepositoryFactory(
      Provider<LoginRepositoryImpl> loginRepositoryImplProvider) {
    this.loginRepositoryImplProvider = loginRepositoryImplProvider;
  }

  @Override
  public LoginRepository get() {
    return providesLoginRepository(loginRepositoryImplProvider.get());
  }

  public static AppModule_ProvidesLoginRepositoryFactory create(
      Provider<LoginRepositoryImpl> loginRepositoryImplProvider) {
    return new AppModule_ProvidesLoginRepositoryFactory(loginRepositoryImplProvider);
  }

  public static LoginRepository providesLoginRepository(LoginRepositoryImpl loginRepositoryImpl) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // caller never receives a null LoginRepository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesLoginRepository(loginRepositoryImpl));
  }
}
