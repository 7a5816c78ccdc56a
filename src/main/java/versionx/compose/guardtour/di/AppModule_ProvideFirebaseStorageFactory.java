/*
 * Supplies FirebaseStorage to Dagger through AppModule.INSTANCE.provideFirebaseStorage, a method
 * that needs no inputs.
 */
package versionx.compose.guardtour.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return provideFirebaseStorage();
  }

  public static AppModule_ProvideFirebaseStorageFactory create() {
    // With no inputs, a single factory object serves every caller of create(). The holder class
    // builds it lazily the first time it is used.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideFirebaseStorage() {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseStorage());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideFirebaseStorageFactory INSTANCE = new AppModule_ProvideFirebaseStorageFactory();
  }
}
