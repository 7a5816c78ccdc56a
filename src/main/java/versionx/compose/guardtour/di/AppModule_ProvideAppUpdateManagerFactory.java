/*
 * Supplies an AppUpdateManager to Dagger by passing the Context from its provider to
 * AppModule.INSTANCE.provideAppUpdateManager.
 */
package versionx.compose.guardtour.di;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppUpdateManagerFactory implements Factory<AppUpdateManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppUpdateManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpdateManager get() {
    // The factory holds no instance and asks the module again on every get(), so any reuse depends
    // on how the module or the component scopes the binding.
    return provideAppUpdateManager(contextProvider.get());
  }

  public static AppModule_ProvideAppUpdateManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppUpdateManagerFactory(contextProvider);
  }

  public static AppUpdateManager provideAppUpdateManager(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so null
    // is never injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppUpdateManager(context));
  }
}
