/*
 * Creates MediaRecordingViewModel objects for Dagger from a stored FileRepository provider. get()
 * takes one repository from the provider and passes it to newInstance, while the static create and
 * newInstance build the factory or the view model directly.
 */
package versionx.compose.guardtour.composable;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.File.FileRepository;

public final class MediaRecordingViewModel_Factory implements Factory<MediaRecordingViewModel> {
  private final Provider<FileRepository> fileRepositoryProvider;

  public MediaRecordingViewModel_Factory(Provider<FileRepository> fileRepositoryProvider) {
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public MediaRecordingViewModel get() {
    // The provider is queried on every call, so whether view models share a repository depends on
    // how FileRepository is bound.
    return newInstance(fileRepositoryProvider.get());
  }

  public static MediaRecordingViewModel_Factory create(
      Provider<FileRepository> fileRepositoryProvider) {
    return new MediaRecordingViewModel_Factory(fileRepositoryProvider);
  }

  public static MediaRecordingViewModel newInstance(FileRepository fileRepository) {
    return new MediaRecordingViewModel(fileRepository);
  }
}
