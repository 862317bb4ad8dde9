/*
 * Hilt module that builds one app-wide OkHttpClient, Retrofit and MeldeLiaApi, each from the one
 * before: the client holds the interceptors and timeouts, and Retrofit holds the base URL and Gson
 * conversion.
 */
package com.meldelia.app.di

import com.meldelia.app.data.api.ApiConstants
import com.meldelia.app.data.api.MeldeLiaApi
import com.meldelia.app.data.api.UserIdInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** System property that points the app at another server, such as the stand-in in stubs/. */
    const val BASE_URL_PROPERTY = "meldelia.baseUrl"

    /**
     * BASIC logs each request and response line, with no headers or bodies.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    /**
     * Application interceptors run in the order they are added, so the logger sees each request
     * after UserIdInterceptor has handled it.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        userIdInterceptor: UserIdInterceptor,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(userIdInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(ApiConstants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(ApiConstants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(ApiConstants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /**
     * The property is read once, when the singleton is first built. Retrofit rejects a base URL
     * whose path does not end in a slash.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: ApiConstants.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @Provides
    @Singleton
    fun provideMeldeLiaApi(retrofit: Retrofit): MeldeLiaApi = retrofit.create(MeldeLiaApi::class.java)
}
