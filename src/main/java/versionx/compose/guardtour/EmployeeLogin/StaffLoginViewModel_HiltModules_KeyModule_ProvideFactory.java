/*
 * Supplies the boolean key-set entry from KeyModule.provide to Dagger and wraps it in a null
 * check. Because the factory keeps no state, create returns one shared instance held in
 * InstanceHolder.
 */
package versionx.compose.guardtour.EmployeeLogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StaffLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StaffLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(StaffLoginViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: INSTANCE is built only when create first touches this class.
   */
  private static final class InstanceHolder {
    private static final StaffLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StaffLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
