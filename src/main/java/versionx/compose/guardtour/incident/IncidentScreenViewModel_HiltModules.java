package versionx.compose.guardtour.incident;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class IncidentScreenViewModel_HiltModules {
  private IncidentScreenViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This key must equal the StringKey on binds below; if the class is renamed or moved, both
      // strings must change together.
      return "versionx.compose.guardtour.incident.IncidentScreenViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the ViewModel map under the same key that KeyModule adds to the
     * set.
     */
    @Binds
    @IntoMap
    @StringKey("versionx.compose.guardtour.incident.IncidentScreenViewModel")
    public abstract ViewModel binds(IncidentScreenViewModel vm);
  }
}
