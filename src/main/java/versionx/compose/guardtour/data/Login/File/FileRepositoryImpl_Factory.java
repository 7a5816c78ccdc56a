/*
 * Builds FileRepositoryImpl objects for Dagger from four providers: a FileDao, FirebaseStorage,
 * SharedPreferences and an ApiService. The constructor and create() only store the providers, and
 * nothing is fetched until get(). get() takes one value from each provider and passes them to
 * newInstance, which can also be called directly with ready-made dependencies.
 */
package versionx.compose.guardtour.data.Login.File;

import android.content.SharedPreferences;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.dao.FileDao;

public final class FileRepositoryImpl_Factory implements Factory<FileRepositoryImpl> {
  private final Provider<FileDao> fileDaoProvider;

  private final Provider<FirebaseStorage> firebaseStorageProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  public FileRepositoryImpl_Factory(Provider<FileDao> fileDaoProvider,
      Provider<FirebaseStorage> firebaseStorageProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    this.fileDaoProvider = fileDaoProvider;
    this.firebaseStorageProvider = firebaseStorageProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FileRepositoryImpl get() {
    // Java evaluates arguments left to right, so the providers are queried in the order dao,
    // storage, preferences, API. Each call queries all four again, so whether repositories share
    // these objects depends on how each type is bound.
    return newInstance(fileDaoProvider.get(), firebaseStorageProvider.get(), sharedPreferencesProvider.get(), apiServiceProvider.get());
  }

  public static FileRepositoryImpl_Factory create(Provider<FileDao> fileDaoProvider,
      Provider<FirebaseStorage> firebaseStorageProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    return new FileRepositoryImpl_Factory(fileDaoProvider, firebaseStorageProvider, sharedPreferencesProvider, apiServiceProvider);
  }

  /**
   * Parameter order must match the FileRepositoryImpl constructor. A new dependency needs a field,
   * a parameter in both the constructor and create, and an argument here and in get(), all in the
   * same position.
   */
  public static FileRepositoryImpl newInstance(FileDao fileDao, FirebaseStorage firebaseStorage,
      SharedPreferences sharedPreferences, ApiService apiService) {
    return new FileRepositoryImpl(fileDao, firebaseStorage, sharedPreferences, apiService);
  }
}
