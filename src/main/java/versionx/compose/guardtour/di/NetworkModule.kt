/*
 * Builds the network chain once per process: a default OkHttpClient, a Retrofit instance on that
 * client that decodes responses with Gson, and the ApiService proxy that Retrofit generates from
 * that interface.
 */
package versionx.compose.guardtour.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.utils.hostUrl

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // The base URL is passed through hostUrl before use, and ApiService endpoint paths are
        // resolved against whatever it returns.
        return Retrofit.Builder()
            .baseUrl(hostUrl("https://functions.service.example/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

}
