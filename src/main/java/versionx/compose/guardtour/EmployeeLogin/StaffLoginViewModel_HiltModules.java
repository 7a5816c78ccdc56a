/*
 * Registers StaffLoginViewModel with Hilt's view-model lookup through two Dagger modules.
 * BindsModule maps the view-model's class key to the instance itself, and KeyModule records that
 * same key in a key set.
 */
package versionx.compose.guardtour.EmployeeLogin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StaffLoginViewModel_HiltModules {
  private StaffLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StaffLoginViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StaffLoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class to the set of view-model keys; binds registers it under the same class key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StaffLoginViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
