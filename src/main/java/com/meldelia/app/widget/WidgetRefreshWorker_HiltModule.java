/*
 * Adds the WidgetRefreshWorker assisted factory to Hilt's worker-factory map under the worker's
 * full class name, so a lookup by that name yields the factory.
 */
package com.meldelia.app.widget;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface WidgetRefreshWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.meldelia.app.widget.WidgetRefreshWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      WidgetRefreshWorker_AssistedFactory factory);
}
