package versionx.compose.guardtour.EmployeeLogin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StaffLoginViewModel_HiltModules {
  private StaffLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay identical to the string KeyModule returns, since both name the same view
     * model.
     */
    @Binds
    @IntoMap
    @StringKey("versionx.compose.guardtour.EmployeeLogin.StaffLoginViewModel")
    public abstract ViewModel binds(StaffLoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class name to a set of keys. Renaming the class means updating both strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "versionx.compose.guardtour.EmployeeLogin.StaffLoginViewModel";
    }
  }
}
