/*
 * Builds OtpVerifyViewModel from four providers: a FirebaseAuth instance, a login repository,
 * SharedPreferences and a SavedStateHandle. The constructor and create only store the providers.
 * get reads each provider and passes the values to newInstance, which calls the view model's
 * constructor. Callers that already hold the four values can use newInstance directly.
 */
package versionx.compose.guardtour.otp;

import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.login.LoginRepository;

public final class OtpVerifyViewModel_Factory implements Factory<OtpVerifyViewModel> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Like the other three providers, this one is read only inside get, when a view model is
   * requested.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public OtpVerifyViewModel_Factory(Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OtpVerifyViewModel get() {
    // Every call builds a new view model and queries all four providers again. The arguments are
    // passed by position in newInstance's order.
    return newInstance(firebaseAuthProvider.get(), loginRepositoryProvider.get(), sharedPreferencesProvider.get(), savedStateHandleProvider.get());
  }

  public static OtpVerifyViewModel_Factory create(
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OtpVerifyViewModel_Factory(firebaseAuthProvider, loginRepositoryProvider, sharedPreferencesProvider, savedStateHandleProvider);
  }

  public static OtpVerifyViewModel newInstance(FirebaseAuth firebaseAuth,
      LoginRepository loginRepository, SharedPreferences sharedPreferences,
      SavedStateHandle savedStateHandle) {
    return new OtpVerifyViewModel(firebaseAuth, loginRepository, sharedPreferences, savedStateHandle);
  }
}
