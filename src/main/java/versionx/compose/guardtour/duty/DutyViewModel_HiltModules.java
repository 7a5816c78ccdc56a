package versionx.compose.guardtour.duty;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DutyViewModel_HiltModules {
  private DutyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal DutyViewModel's fully qualified name and the string in KeyModule.
     * Renaming or moving the class requires updating both.
     */
    @Binds
    @IntoMap
    @StringKey("versionx.compose.guardtour.duty.DutyViewModel")
    public abstract ViewModel binds(DutyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "versionx.compose.guardtour.duty.DutyViewModel";
    }
  }
}
