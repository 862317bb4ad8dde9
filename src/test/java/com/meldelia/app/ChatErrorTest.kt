/*
 * Scripts three /api/chat answers (HTTP 500, a dropped connection and a reply) plus a failing
 * image download, then checks the error bubbles and the untouched widget cache.
 */
package com.meldelia.app

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
class ChatErrorTest : ServerTest() {

    @Test
    fun showsErrorsAndKeepsTheOldWidgetImage() {
        cache.writeText("old")
        reply("/api/chat", MockResponse().setResponseCode(500), MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START), json("""{"reply":"Back again"}"""))
        reply("/api/generate-widget", json("""{"ready":true}"""))
        reply("/api/widget-image", MockResponse().setResponseCode(500))
        val (controller, viewModel) = open()
        val activity = controller.get()
        for (text in listOf("One", "Two", "Three")) {
            // Each send waits first, since sendMessage drops text while a send is in flight.
            Screen.waitUntil { !viewModel.isSending.value && !viewModel.isLoadingHistory.value }
            Screen.typeAndSend(activity, text)
        }
        // Six requests: the history, three chats, generate-widget and the failed widget-image
        // download.
        Screen.waitUntil { "Back again" in Screen.texts(activity) && server.requestCount == 6 }
        val shown = Screen.texts(activity)
        assertEquals(listOf("One", "Server error (HTTP 500)", "Two"), shown.take(3))
        assertTrue(shown[3].startsWith("Network error"))
        // Gives the widget refresh time to finish before the cache is read.
        Screen.idle(500)
        assertEquals("old", cache.readText())
    }
}
