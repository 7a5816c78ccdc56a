/*
 * Supplies a FileRepository to Dagger by fetching a FileDao, a FirebaseStorage, a
 * SharedPreferences and an ApiService from four providers and passing them to
 * AppModule.INSTANCE.provideFileRepository. The constructor and create() take the providers in the
 * same order as the static provide method takes the values, and get() keeps that order when
 * calling it.
 */
package versionx.compose.guardtour.di;

import android.content.SharedPreferences;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.File.FileRepository;
import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.dao.FileDao;

public final class AppModule_ProvideFileRepositoryFactory implements Factory<FileRepository> {
  /**
   * Each dependency is held as a Provider rather than a value, so it is resolved only when get()
   * runs and can be resolved again on every call.
   */
  private final Provider<FileDao> fileDaoProvider;

  private final Provider<FirebaseStorage> firebaseStorageProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  public AppModule_ProvideFileRepositoryFactory(Provider<FileDao> fileDaoProvider,
      Provider<FirebaseStorage> firebaseStorageProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    this.fileDaoProvider = fileDaoProvider;
    this.firebaseStorageProvider = firebaseStorageProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FileRepository get() {
    // All four providers are read on every call in argument order. An exception from any of them
    // stops the repository from being built.
    return provideFileRepository(fileDaoProvider.get(), firebaseStorageProvider.get(), sharedPreferencesProvider.get(), apiServiceProvider.get());
  }

  public static AppModule_ProvideFileRepositoryFactory create(Provider<FileDao> fileDaoProvider,
      Provider<FirebaseStorage> firebaseStorageProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    return new AppModule_ProvideFileRepositoryFactory(fileDaoProvider, firebaseStorageProvider, sharedPreferencesProvider, apiServiceProvider);
  }

  public static FileRepository provideFileRepository(FileDao fileDao,
      FirebaseStorage firebaseStorage, SharedPreferences sharedPreferences, ApiService apiService) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null instead of
    // a repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFileRepository(fileDao, firebaseStorage, sharedPreferences, apiService));
  }
}
