/*
 * Builds ChatRepository objects for Dagger by pairing an API client with an Android Context. get()
 * resolves the API provider first and then the Context provider, and hands both to newInstance.
 * create and the constructor only store the providers, so neither dependency is resolved until
 * get() runs.
 */
package com.meldelia.app.data.repository;

import android.content.Context;

import com.meldelia.app.data.api.MeldeLiaApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<MeldeLiaApi> apiProvider;

  private final Provider<Context> contextProvider;

  public ChatRepository_Factory(Provider<MeldeLiaApi> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatRepository get() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static ChatRepository_Factory create(Provider<MeldeLiaApi> apiProvider,
      Provider<Context> contextProvider) {
    return new ChatRepository_Factory(apiProvider, contextProvider);
  }

  public static ChatRepository newInstance(MeldeLiaApi api, Context context) {
    return new ChatRepository(api, context);
  }
}
