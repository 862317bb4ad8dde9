/*
 * Implements the WidgetRefreshWorker assisted factory by forwarding each create call to a
 * WidgetRefreshWorker_Factory, which constructs the worker. Both static methods wrap a new
 * implementation in an InstanceFactory, so each call to them yields a provider around its own
 * factory object.
 */
package com.meldelia.app.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WidgetRefreshWorker_AssistedFactory_Impl implements WidgetRefreshWorker_AssistedFactory {
  private final WidgetRefreshWorker_Factory delegateFactory;

  WidgetRefreshWorker_AssistedFactory_Impl(WidgetRefreshWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WidgetRefreshWorker create(Context arg0, WorkerParameters arg1) {
    return delegateFactory.get(arg0, arg1);
  }

  public static Provider<WidgetRefreshWorker_AssistedFactory> create(
      WidgetRefreshWorker_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetRefreshWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Gives the same result as create, but typed as Dagger's own Provider instead of
   * javax.inject.Provider.
   */
  public static dagger.internal.Provider<WidgetRefreshWorker_AssistedFactory> createFactoryProvider(
      WidgetRefreshWorker_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetRefreshWorker_AssistedFactory_Impl(delegateFactory));
  }
}
