/*
 * Builds FormRepositoryImpl objects for Dagger from four providers: an ApiService,
 * SharedPreferences, a FieldDao and a FieldOptionDao. The constructor and create() only store the
 * providers. get() resolves each provider once per call and hands the values to newInstance, which
 * can also be called directly when the dependencies are already in hand.
 */
package versionx.compose.guardtour.data.Login.form;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import versionx.compose.guardtour.database.ApiService;
import versionx.compose.guardtour.database.dao.FieldDao;
import versionx.compose.guardtour.database.dao.FieldOptionDao;

public final class FormRepositoryImpl_Factory implements Factory<FormRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FieldDao> fieldDaoProvider;

  private final Provider<FieldOptionDao> fieldOptionDaoProvider;

  public FormRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FieldDao> fieldDaoProvider, Provider<FieldOptionDao> fieldOptionDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.fieldDaoProvider = fieldDaoProvider;
    this.fieldOptionDaoProvider = fieldOptionDaoProvider;
  }

  @Override
  public FormRepositoryImpl get() {
    // Arguments are evaluated left to right: API, preferences, field dao, then option dao. Each
    // call asks every provider again, so any sharing of these objects between repositories comes
    // from how their bindings are scoped.
    return newInstance(apiServiceProvider.get(), sharedPreferencesProvider.get(), fieldDaoProvider.get(), fieldOptionDaoProvider.get());
  }

  public static FormRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FieldDao> fieldDaoProvider, Provider<FieldOptionDao> fieldOptionDaoProvider) {
    return new FormRepositoryImpl_Factory(apiServiceProvider, sharedPreferencesProvider, fieldDaoProvider, fieldOptionDaoProvider);
  }

  /**
   * The argument order here is positional and must match the FormRepositoryImpl constructor.
   * Swapping the two dao parameters would still compile only if their types matched, which they do
   * not, so the compiler guards this order.
   */
  public static FormRepositoryImpl newInstance(ApiService apiService,
      SharedPreferences sharedPreferences, FieldDao fieldDao, FieldOptionDao fieldOptionDao) {
    return new FormRepositoryImpl(apiService, sharedPreferences, fieldDao, fieldOptionDao);
  }
}
