/*
 * Checks the stored user ID and the history load. Concurrent first requests for an ID agree, and
 * isLoadingHistory stays true while the server holds the history. The messages show in order, and
 * both history requests carry the same ID after a restart.
 */
package com.meldelia.app

import com.meldelia.app.data.local.UserPreferences
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
class HistoryTest : ServerTest() {

    @Test
    fun loadsHistoryInFullWithTheSameStoredUserId() {
        // Requests that start together before any ID is stored all take the one that is stored.
        val firstIds = Executors.newFixedThreadPool(4).invokeAll(List(4) { Callable { UserPreferences(app).getUserIdSync() } })
        reply("/api/history", json("""[{"role":"user","content":"Hi"},{"role":"assistant","content":"Hello, I remember you."}]"""))
        gates["/api/history"] = CountDownLatch(1)
        val (controller, viewModel) = open()
        Screen.idle(500)
        assertTrue(viewModel.isLoadingHistory.value)
        gates.remove("/api/history")!!.countDown()
        Screen.waitUntil { !viewModel.isLoadingHistory.value }
        Screen.idle()
        assertEquals(listOf("Hi", "Hello, I remember you.", "Send"), Screen.texts(controller.get()))
        controller.pause().stop().destroy()
        open()
        // The second activity gets a new view model, whose init loads the history again.
        Screen.waitUntil { server.requestCount == 2 }

        val id = UserPreferences(app).getUserIdFromSharedPrefs()!!
        UUID.fromString(id)
        assertEquals(setOf(id), firstIds.map { it.get() }.toSet())
        repeat(2) { assertEquals(id, server.takeRequest().getHeader("X-User-Id")) }
        // preferencesDataStore keeps its data in datastore/<name>.preferences_pb under filesDir.
        assertTrue(File(app.filesDir, "datastore/meldelia_prefs.preferences_pb").readText().contains(id))
    }
}
