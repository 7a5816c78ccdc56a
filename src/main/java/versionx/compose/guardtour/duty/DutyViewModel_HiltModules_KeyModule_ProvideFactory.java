/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, and create() always hands back one shared
 * instance held by a nested class.
 */
package versionx.compose.guardtour.duty;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DutyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DutyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The boolean is boxed for the null check and unboxed on return, so this check cannot throw
    // here.
    return Preconditions.checkNotNullFromProvides(DutyViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Class initialization of this holder runs once, on first use by create(), which the JVM makes
   * thread-safe.
   */
  private static final class InstanceHolder {
    private static final DutyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DutyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
