package versionx.compose.guardtour.otp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OtpVerifyViewModel_HiltModules {
  private OtpVerifyViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OtpVerifyViewModel.class)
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

    /**
     * Binds the concrete view model into the ViewModel map under its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OtpVerifyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OtpVerifyViewModel vm);
  }
}
