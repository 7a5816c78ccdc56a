/*
 * Builds SplashScreenViewModel from providers of SharedPreferences, a login repository and
 * FirebaseAuth. The factory only stores the providers. get reads each one on every call and hands
 * the values to newInstance, which calls the constructor, so each get yields a new view model.
 */
package versionx.compose.guardtour.splash;

import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.login.LoginRepository;

public final class SplashScreenViewModel_Factory implements Factory<SplashScreenViewModel> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  /**
   * This provider feeds the constructor's third parameter, fAuth.
   */
  private final Provider<FirebaseAuth> fAuthProvider;

  public SplashScreenViewModel_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<FirebaseAuth> fAuthProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.fAuthProvider = fAuthProvider;
  }

  @Override
  public SplashScreenViewModel get() {
    // The order here is SharedPreferences, repository, FirebaseAuth. It differs from the OTP
    // factory's order, so each factory's calls must follow its own newInstance.
    return newInstance(sharedPreferencesProvider.get(), loginRepositoryProvider.get(), fAuthProvider.get());
  }

  public static SplashScreenViewModel_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LoginRepository> loginRepositoryProvider, Provider<FirebaseAuth> fAuthProvider) {
    return new SplashScreenViewModel_Factory(sharedPreferencesProvider, loginRepositoryProvider, fAuthProvider);
  }

  public static SplashScreenViewModel newInstance(SharedPreferences sharedPreferences,
      LoginRepository loginRepository, FirebaseAuth fAuth) {
    return new SplashScreenViewModel(sharedPreferences, loginRepository, fAuth);
  }
}
