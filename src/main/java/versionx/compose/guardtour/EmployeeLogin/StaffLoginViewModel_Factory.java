/*
 * Builds StaffLoginViewModel instances for Dagger. The factory holds two providers, and each get
 * call pulls a LoginRepository and a SharedPreferences from them, then passes both to the
 * constructor through newInstance. Both create and newInstance are static, so callers can either
 * wrap providers or construct directly with values already in hand.
 */
package versionx.compose.guardtour.EmployeeLogin;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.login.LoginRepository;

public final class StaffLoginViewModel_Factory implements Factory<StaffLoginViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public StaffLoginViewModel_Factory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public StaffLoginViewModel get() {
    // Both providers are read on every call, so whether instances are shared depends on their
    // bindings, not on this factory.
    return newInstance(loginRepositoryProvider.get(), sharedPreferencesProvider.get());
  }

  public static StaffLoginViewModel_Factory create(
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StaffLoginViewModel_Factory(loginRepositoryProvider, sharedPreferencesProvider);
  }

  public static StaffLoginViewModel newInstance(LoginRepository loginRepository,
      SharedPreferences sharedPreferences) {
    return new StaffLoginViewModel(loginRepository, sharedPreferences);
  }
}
