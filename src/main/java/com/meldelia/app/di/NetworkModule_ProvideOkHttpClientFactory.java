/*
 * Produces the OkHttpClient binding by resolving a UserIdInterceptor and an HttpLoggingInterceptor
 * from their providers and passing both to NetworkModule.INSTANCE.provideOkHttpClient. The
 * constructor and create only store the two providers. Resolution happens in get(), so each call
 * resolves both dependencies again and asks the module for a client.
 */
package com.meldelia.app.di;

import com.meldelia.app.data.api.UserIdInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<UserIdInterceptor> userIdInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<UserIdInterceptor> userIdInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.userIdInterceptorProvider = userIdInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The user-id interceptor is resolved before the logging interceptor, which matches the
    // parameter order of provideOkHttpClient.
    return provideOkHttpClient(userIdInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<UserIdInterceptor> userIdInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(userIdInterceptorProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(UserIdInterceptor userIdInterceptor,
      HttpLoggingInterceptor loggingInterceptor) {
    // A null client from the module throws here rather than being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(userIdInterceptor, loggingInterceptor));
  }
}
