package versionx.compose.guardtour.composable;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MediaRecordingViewModel_HiltModules {
  private MediaRecordingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must be the class key that KeyModule.provide() carries, the ViewModel's own
     * class, or Hilt's ViewModel lookup will not find it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MediaRecordingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MediaRecordingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MediaRecordingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
