/*
 * Builds LoginViewModel from a login repository provider and a SharedPreferences provider kept by
 * the factory. The constructor and create only store the providers. get reads both providers on
 * each call and hands the values to newInstance, which calls the view model's constructor.
 */
package versionx.compose.guardtour.login;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.data.Login.login.LoginRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LoginViewModel_Factory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each call yields a new view model. The two values go in by position, matching newInstance's
    // parameter order.
    return newInstance(loginRepositoryProvider.get(), sharedPreferencesProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginRepository> loginRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LoginViewModel_Factory(loginRepositoryProvider, sharedPreferencesProvider);
  }

  public static LoginViewModel newInstance(LoginRepository loginRepository,
      SharedPreferences sharedPreferences) {
    return new LoginViewModel(loginRepository, sharedPreferences);
  }
}
