package versionx.compose.guardtour.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.form.FormRepository;
import versionx.compose.guardtour.data.Login.form.FormRepositoryImpl;

/**
 * Supplies FormRepository by passing a FormRepositoryImpl through AppModule. Each get() asks the
 * provider again, so whether instances are shared depends on that provider's scope.
 */
public final class AppModule_ProvidesFormRepositoryFactory implements Factory<FormRepository> {
  private final Provider<FormRepositoryImpl> homeRepositoryImplProvider;

  public AppModule_ProvidesFormRepositoryFactory(
      Provider<FormRepositoryImpl> homeRepositoryImplProvider) {
    this.homeRepositoryImplProvider = homeRepositoryImplProvider;
  }

  @Override
  public FormRepository get() {
    return providesFormRepository(homeRepositoryImplProvider.get());
  }

  public static AppModule_ProvidesFormRepositoryFactory create(
      Provider<FormRepositoryImpl> homeRepositoryImplProvider) {
    return new AppModule_ProvidesFormRepositoryFactory(homeRepositoryImplProvider);
  }

  public static FormRepository providesFormRepository(FormRepositoryImpl homeRepositoryImpl) {
    // A null from AppModule.providesFormRepository throws NullPointerException here instead of
    // reaching a consumer.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFormRepository(homeRepositoryImpl));
  }
}
