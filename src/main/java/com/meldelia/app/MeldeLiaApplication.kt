/*
 * Hands WorkManager a configuration built with the Hilt-injected worker factory, so workers are
 * created through Hilt. The getter builds a new Configuration each time it is read.
 */
package com.meldelia.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class MeldeLiaApplication : Hilt_MeldeLiaApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
