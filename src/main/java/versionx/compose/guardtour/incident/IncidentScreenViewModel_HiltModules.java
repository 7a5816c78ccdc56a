/*
 * Registers IncidentScreenViewModel with Hilt's view model maps through two modules keyed by the
 * same class. KeyModule adds the class to the key set with a placeholder true value. BindsModule
 * maps that class to the concrete instance, exposed as ViewModel.
 */
package versionx.compose.guardtour.incident;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IncidentScreenViewModel_HiltModules {
  /**
   * Private, so the outer class only groups the two nested modules and is never created.
   */
  private IncidentScreenViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IncidentScreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The class key is the one on binds, so the key set and the ViewModel map agree.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IncidentScreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(IncidentScreenViewModel vm);
  }
}
