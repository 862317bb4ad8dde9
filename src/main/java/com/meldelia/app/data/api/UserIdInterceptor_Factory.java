/*
 * Supplies UserIdInterceptor to the Dagger graph: get() pulls a UserPreferences from the stored
 * provider on every call and passes it to newInstance, which runs the constructor. create and the
 * constructor only store the provider, so nothing is resolved before get().
 */
package com.meldelia.app.data.api;

import com.meldelia.app.data.local.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserIdInterceptor_Factory implements Factory<UserIdInterceptor> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public UserIdInterceptor_Factory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public UserIdInterceptor get() {
    return newInstance(userPreferencesProvider.get());
  }

  public static UserIdInterceptor_Factory create(
      Provider<UserPreferences> userPreferencesProvider) {
    return new UserIdInterceptor_Factory(userPreferencesProvider);
  }

  public static UserIdInterceptor newInstance(UserPreferences userPreferences) {
    return new UserIdInterceptor(userPreferences);
  }
}
