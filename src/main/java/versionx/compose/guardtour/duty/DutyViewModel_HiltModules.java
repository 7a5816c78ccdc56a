/*
 * Registers DutyViewModel with Hilt's view model lookup through two Dagger modules: one binds the
 * instance into the ViewModel map, the other adds its class to the key set.
 */
package versionx.compose.guardtour.duty;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DutyViewModel_HiltModules {
  private DutyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts DutyViewModel into the Hilt view model map as a ViewModel, keyed by its class through a
     * lazily resolved key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DutyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DutyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds DutyViewModel's class to the key-set map; the value stored for it is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DutyViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
