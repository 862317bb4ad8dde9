package com.meldelia.app.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first

/** Redraws every MeldeLiaWidget on the home screen from the cached widget image. */
@HiltWorker
class WidgetRefreshWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val widgets = GlanceAppWidgetManager(applicationContext)
        val workManager = WorkManager.getInstance(applicationContext)
        for (id in widgets.getGlanceIds(MeldeLiaWidget::class.java)) {
            // MeldeLiaWidget reads the cache once per provideGlance, and while its Glance session
            // (the unique work "appWidget-<id>") runs, update() only recomposes that content.
            // Once the session has ended, update() starts a new one that reads the cache again.
            workManager.getWorkInfosForUniqueWorkFlow("appWidget-${widgets.getAppWidgetId(id)}")
                .first { infos -> infos.none { it.state == WorkInfo.State.RUNNING } }
            MeldeLiaWidget().update(applicationContext, id)
        }
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<WidgetRefreshWorker>().build())
        }
    }
}
