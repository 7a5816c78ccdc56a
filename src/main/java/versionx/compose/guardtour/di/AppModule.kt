/*
 * Hilt module installed in the singleton component that supplies app-wide dependencies: Firebase
 * auth and storage, a private SharedPreferences file, the Room AppDatabase and each DAO it
 * exposes, an ML Kit barcode scanner, a Play app update manager, and the repository interfaces
 * mapped to their implementations. Hilt calls these providers in dependency order, not declaration
 * order. Every DAO provider takes the single AppDatabase from provideDatabase, and the file
 * repository also draws on the ApiService from NetworkModule. Most providers are @Singleton, so
 * each of those values is built once per application process and shared by every consumer.
 */
package versionx.compose.guardtour.di

import android.app.Application
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import versionx.compose.guardtour.data.Login.File.FileRepository
import versionx.compose.guardtour.data.Login.File.FileRepositoryImpl
import versionx.compose.guardtour.data.Login.form.FormRepository
import versionx.compose.guardtour.data.Login.form.FormRepositoryImpl
import versionx.compose.guardtour.data.Login.home.HomeRepository
import versionx.compose.guardtour.data.Login.home.HomeRepositoryImpl
import versionx.compose.guardtour.data.Login.incident.IncidentRepository
import versionx.compose.guardtour.data.Login.incident.IncidentRepositoryImpl
import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.data.Login.login.LoginRepositoryImpl
import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.dao.CheckpointDao
import versionx.compose.guardtour.database.dao.CheckpointDataDao
import versionx.compose.guardtour.database.dao.ChkptLogDao
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.FieldDao
import versionx.compose.guardtour.database.dao.FieldOptionDao
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao._updateDataDao
import versionx.compose.guardtour.database.dao._userDao
import versionx.compose.guardtour.database.dao.masterDao

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun providesFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    @Provides
    @Singleton
    fun provideSharedPreferences(
        @ApplicationContext context: Context
    ): SharedPreferences {
        // The file name selects the preferences store, so renaming it would point at a new, empty
        // file and leave values written under this name unread. MODE_PRIVATE limits access to this
        // app.
        return context.getSharedPreferences("USER_SHARED_PREFERENCES", MODE_PRIVATE)
    }

    /**
     * Each DAO comes from the one singleton AppDatabase, so all queries run against the same
     * database instance.
     */
    @Singleton
    @Provides
    fun provideChkptDao(
        appDatabase: AppDatabase,
    ): CheckpointDao = appDatabase.chkptDao()

    @Singleton
    @Provides
    fun providefieldDao(
        appDatabase: AppDatabase,
    ): FieldDao = appDatabase.fieldDao()


    @Provides
    @Singleton
    fun provideContext(app: Application): Context {
        return app.applicationContext
    }
    /**
     * Binds the interface to the injected implementation, which Hilt must be able to construct
     * itself. Scoping here makes LoginRepository a singleton, while injecting LoginRepositoryImpl
     * directly is governed by that class's own scope.
     */
    @Singleton
    @Provides
    fun providesLoginRepository(
        loginRepositoryImpl: LoginRepositoryImpl
    ): LoginRepository = loginRepositoryImpl


    @Provides
    @Singleton
    fun provideBarCodeScanner(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner {
        return GmsBarcodeScanning.getClient(context, options)
    }

    /**
     * Unscoped, so each request builds new options. With no builder setters called, the library
     * defaults apply.
     */
    @Provides
    fun provideGmsBarcodeScannerOptions():GmsBarcodeScannerOptions {
        return GmsBarcodeScannerOptions.Builder()

        .build()
    }


    /**
     * Hilt calls getDatabase once for the singleton component, and every DAO provider receives
     * that result.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        return AppDatabase.getDatabase(context)
    }

    @Singleton
    @Provides
    fun providesFileDao(
        appDatabase: AppDatabase
    ): FileDao = appDatabase.fileDao()

    @Singleton
    @Provides
    fun providesFieldOptionDao(
        appDatabase: AppDatabase
    ): FieldOptionDao = appDatabase.fieldOptionDao()

    @Singleton
    @Provides
    fun providesUserDao(
        appDatabase: AppDatabase
    ): _userDao = appDatabase.userDao()

    @Singleton
    @Provides
    fun providesMasterDao(
        appDatabase: AppDatabase
    ): masterDao = appDatabase.masterDao()

    @Provides
    @Singleton
    fun provideFirebaseStorage(): FirebaseStorage {
        return FirebaseStorage.getInstance()
    }

    /**
     * Unlike the other repositories, this one is built by hand, so the argument order must match
     * the FileRepositoryImpl constructor: DAO, storage, preferences, then the ApiService from
     * NetworkModule.
     */
    @Provides
    @Singleton
    fun provideFileRepository(
        imageDao: FileDao, firebaseStorage: FirebaseStorage,
        sharedPreferences: SharedPreferences,
        apiService: ApiService
    ): FileRepository {
        return FileRepositoryImpl(imageDao,firebaseStorage, sharedPreferences, apiService)
    }
    @Singleton
    @Provides
    fun provideDutyDao(
        appDatabase: AppDatabase,
    ): DutyDao = appDatabase.dutyDao()

    @Singleton
    @Provides
    fun provideChkptLogDao(
        appDatabase: AppDatabase
    ): ChkptLogDao = appDatabase.chkptLogDao()

    @Singleton
    @Provides
    fun provideUpdateDataDao(
        appDatabase: AppDatabase
    ): _updateDataDao = appDatabase.updateDataDao()

    @Singleton
    @Provides
    fun providesHomeRepository(
        homeRepositoryImpl: HomeRepositoryImpl
    ): HomeRepository = homeRepositoryImpl

    @Singleton
    @Provides
    fun providesFormRepository(
        formRepositoryImpl: FormRepositoryImpl
    ): FormRepository = formRepositoryImpl

    @Singleton
    @Provides
    fun providesIncidentRepository(
        incidentRepositoryImpl: IncidentRepositoryImpl
    ): IncidentRepository = incidentRepositoryImpl

    /**
     * Built from the application context so that the singleton never holds on to an activity.
     */
    @Singleton
    @Provides
    fun provideAppUpdateManager(@ApplicationContext context: Context): AppUpdateManager {
        return AppUpdateManagerFactory.create(context)
    }

    @Singleton
    @Provides
    fun provideCheckpointDataDao(
        appDatabase: AppDatabase
    ): CheckpointDataDao = appDatabase.CheckpointDataDao()

}
