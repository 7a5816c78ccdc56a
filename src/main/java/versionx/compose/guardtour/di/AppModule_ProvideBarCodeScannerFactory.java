/*
 * Supplies a GmsBarcodeScanner to Dagger by taking a Context and a GmsBarcodeScannerOptions from
 * two providers and passing both to AppModule.INSTANCE.provideBarCodeScanner.
 */
package versionx.compose.guardtour.di;

import android.content.Context;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBarCodeScannerFactory implements Factory<GmsBarcodeScanner> {
  private final Provider<Context> contextProvider;

  private final Provider<GmsBarcodeScannerOptions> optionsProvider;

  public AppModule_ProvideBarCodeScannerFactory(Provider<Context> contextProvider,
      Provider<GmsBarcodeScannerOptions> optionsProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public GmsBarcodeScanner get() {
    // Both providers are read on each call, so the options come from whatever binding backs
    // optionsProvider at that moment, and the factory caches neither the inputs nor the scanner.
    return provideBarCodeScanner(contextProvider.get(), optionsProvider.get());
  }

  public static AppModule_ProvideBarCodeScannerFactory create(Provider<Context> contextProvider,
      Provider<GmsBarcodeScannerOptions> optionsProvider) {
    return new AppModule_ProvideBarCodeScannerFactory(contextProvider, optionsProvider);
  }

  public static GmsBarcodeScanner provideBarCodeScanner(Context context,
      GmsBarcodeScannerOptions options) {
    // A null return from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBarCodeScanner(context, options));
  }
}
