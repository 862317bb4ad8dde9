/*
 * Constructs WidgetRefreshWorker from a Context and WorkerParameters passed in at call time. It
 * holds no providers, so get and the static newInstance do the same work, and create needs no
 * arguments.
 */
package com.meldelia.app.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class WidgetRefreshWorker_Factory {
  public WidgetRefreshWorker_Factory() {
  }

  public WidgetRefreshWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams);
  }

  public static WidgetRefreshWorker_Factory create() {
    return new WidgetRefreshWorker_Factory();
  }

  public static WidgetRefreshWorker newInstance(Context context, WorkerParameters workerParams) {
    return new WidgetRefreshWorker(context, workerParams);
  }
}
