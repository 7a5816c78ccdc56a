package versionx.compose.guardtour.composable;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MediaRecordingViewModel_HiltModules {
  private MediaRecordingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal the string returned by KeyModule.provide() and the ViewModel's fully
     * qualified class name, or Hilt's ViewModel lookup will not find it.
     */
    @Binds
    @IntoMap
    @StringKey("versionx.compose.guardtour.composable.MediaRecordingViewModel")
    public abstract ViewModel binds(MediaRecordingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "versionx.compose.guardtour.composable.MediaRecordingViewModel";
    }
  }
}
