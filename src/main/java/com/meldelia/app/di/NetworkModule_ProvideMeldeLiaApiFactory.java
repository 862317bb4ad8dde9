/*
 * Exposes the MeldeLiaApi binding from NetworkModule: get() takes the Retrofit instance from its
 * provider and routes it through the static provideMeldeLiaApi, which delegates to the module's
 * singleton INSTANCE.
 */
package com.meldelia.app.di;

import com.meldelia.app.data.api.MeldeLiaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMeldeLiaApiFactory implements Factory<MeldeLiaApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMeldeLiaApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MeldeLiaApi get() {
    return provideMeldeLiaApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMeldeLiaApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMeldeLiaApiFactory(retrofitProvider);
  }

  public static MeldeLiaApi provideMeldeLiaApi(Retrofit retrofit) {
    // A null return from the module method throws an exception here instead of entering the graph.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMeldeLiaApi(retrofit));
  }
}
