/*
 * Exposes the splash KeyModule's true value as a Boolean, using one shared factory instance.
 */
package versionx.compose.guardtour.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Delegates to provide, so get and the static call return the same value.
    return provide();
  }

  public static SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // No new object is made per call: the holder's INSTANCE is built once, when the JVM first
    // initialises InstanceHolder.
    return SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(SplashScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
