/*
 * Marks the assisted factory Hilt uses to build WidgetRefreshWorker.
 */
package com.meldelia.app.widget;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface WidgetRefreshWorker_AssistedFactory extends WorkerAssistedFactory<WidgetRefreshWorker> {
}
