/*
 * Registers ChatViewModel in two Hilt multibindings: BindsModule adds it to a ViewModel map keyed
 * by its class name, and KeyModule adds that name to a set.
 */
package com.meldelia.app.ui.chat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.meldelia.app.ui.chat.ChatViewModel")
    public abstract ViewModel binds(ChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string equals the map key in BindsModule, which is the class's full name.
      return "com.meldelia.app.ui.chat.ChatViewModel";
    }
  }
}
