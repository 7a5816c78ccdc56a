/*
 * Returns the constant true from the OTP view model's KeyModule, boxed as a Boolean, through one
 * shared factory.
 */
package versionx.compose.guardtour.otp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtpVerifyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OtpVerifyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return OtpVerifyViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The boolean is boxed before the null check, so the check always passes and the value is
    // always true.
    return Preconditions.checkNotNullFromProvides(OtpVerifyViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OtpVerifyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtpVerifyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
