/*
 * Supplies a FormRepository on demand: get() pulls a FormRepositoryImpl from the stored provider
 * and passes it to AppModule.INSTANCE.providesFormRepository, whose result is returned.
 */
package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.form.FormRepository;
import versionx.compose.guardtour.data.Login.form.FormRepositoryImpl;

public final class AppModule_ProvidesFormRepositoryFactory implements Factory<FormRepository> {
  /**
   * Kept as a provider, so nothing is resolved when the factory is built; this class keeps no
   * cache, so every get() asks the provider again.
   */
  private final Provider<FormRepositoryImpl> formRepositoryImplProvider;

  public AppModule_ProvidesFormRepositoryFactory(
      Provider<FormRepositoryImpl> formRepositoryImplProvider) {
    this.formRepositoryImplProvider = formRepositoryImplProvider;
  }

  @Override
  public FormRepository get() {
    return providesFormRepository(formRepositoryImplProvider.get());
  }

  public static AppModule_ProvidesFormRepositoryFactory create(
      Provider<FormRepositoryImpl> formRepositoryImplProvider) {
    return new AppModule_ProvidesFormRepositoryFactory(formRepositoryImplProvider);
  }

  public static FormRepository providesFormRepository(FormRepositoryImpl formRepositoryImpl) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // caller never receives a null FormRepository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFormRepository(formRepositoryImpl));
  }
}
