/*
 * Supplies the GmsBarcodeScannerOptions that the barcode scanner factory consumes, obtained from
 * AppModule.INSTANCE.provideGmsBarcodeScannerOptions, a method that needs no inputs.
 */
package versionx.compose.guardtour.di;

import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGmsBarcodeScannerOptionsFactory implements Factory<GmsBarcodeScannerOptions> {
  @Override
  public GmsBarcodeScannerOptions get() {
    return provideGmsBarcodeScannerOptions();
  }

  public static AppModule_ProvideGmsBarcodeScannerOptionsFactory create() {
    // Every create() call returns the one factory held by InstanceHolder, which the JVM
    // initialises on first access.
    return InstanceHolder.INSTANCE;
  }

  public static GmsBarcodeScannerOptions provideGmsBarcodeScannerOptions() {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGmsBarcodeScannerOptions());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideGmsBarcodeScannerOptionsFactory INSTANCE = new AppModule_ProvideGmsBarcodeScannerOptionsFactory();
  }
}
