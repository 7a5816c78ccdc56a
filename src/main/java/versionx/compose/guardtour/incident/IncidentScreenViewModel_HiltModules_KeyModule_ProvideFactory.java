/*
 * Supplies the incident KeyModule's constant true as a boxed Boolean, through a single shared
 * factory instance.
 */
package versionx.compose.guardtour.incident;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IncidentScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IncidentScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM initialises the holder class on first access, so the one INSTANCE is created lazily
    // and then reused by every caller.
    return IncidentScreenViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(IncidentScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final IncidentScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IncidentScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
