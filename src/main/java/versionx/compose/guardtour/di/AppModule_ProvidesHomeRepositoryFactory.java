/*
 * Supplies a HomeRepository on demand: get() pulls a HomeRepositoryImpl from the stored provider
 * and passes it to AppModule.INSTANCE.providesHomeRepository, whose result is returned.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.home.HomeRepository;
import versionx.compose.guardtour.data.Login.home.HomeRepositoryImpl;

public final class AppModule_ProvidesHomeRepositoryFactory implements Factory<HomeRepository> {
  /**
   * Kept as a provider, so nothing is resolved when the factory is built; this class keeps no
   * cache, so every get() asks the provider again.
   */
  private final Provider<HomeRepositoryImpl> homeRepositoryImplProvider;

  public AppModule_ProvidesHomeRepositoryFactory(
      Provider<HomeRepositoryImpl> homeRepositoryImplProvider) {
    this.homeRepositoryImplProvider = homeRepositoryImplProvider;
  }

  @Override
  public HomeRepository get() {
    return providesHomeRepository(homeRepositoryImplProvider.get());
  }

  public static AppModule_ProvidesHomeRepositoryFactory create(
      Provider<HomeRepositoryImpl> homeRepositoryImplProvider) {
    return new AppModule_ProvidesHomeRepositoryFactory(homeRepositoryImplProvider);
  }

  public static HomeRepository providesHomeRepository(HomeRepositoryImpl homeRepositoryImpl) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // caller never receives a null HomeRepository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesHomeRepository(homeRepositoryImpl));
  }
}
