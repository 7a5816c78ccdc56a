/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. get() and the static provide() both
 * return that method's value, and create() returns one shared instance.
 */
package versionx.compose.guardtour.composable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MediaRecordingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MediaRecordingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(MediaRecordingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first loaded, which happens on the first create() call, so
     * every caller gets this same object.
     */
    private static final MediaRecordingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaRecordingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
