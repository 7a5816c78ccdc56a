package versionx.compose.guardtour.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal HomeViewModel's fully qualified name and the string in KeyModule.
     * Renaming or moving the class requires updating both.
     */
    @Binds
    @IntoMap
    @StringKey("versionx.compose.guardtour.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "versionx.compose.guardtour.home.HomeViewModel";
    }
  }
}
