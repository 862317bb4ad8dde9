/*
 * Boots the real application and MainActivity under Robolectric and checks the first chat screen:
 * exactly one node accepts SetText, that is the input field, and the Send label is shown.
 */
package com.meldelia.app

import androidx.compose.ui.semantics.SemanticsActions
import com.meldelia.app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsTheAppAndShowsTheChatScreen() {
        val app = RuntimeEnvironment.getApplication() as MeldeLiaApplication
        // The application provides WorkManager's configuration, and the test requires that
        // configuration to carry a worker factory.
        assertNotNull(app.workManagerConfiguration.workerFactory)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            Screen.idle()
            val nodes = Screen.nodes(controller.get())
            assertEquals(1, nodes.count { it.config.contains(SemanticsActions.SetText) })
            assert("Send" in Screen.texts(controller.get()))
        }
    }
}
