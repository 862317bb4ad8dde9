/*
 * Follows one successful send: blank and overlapping sends are ignored, the trimmed text is
 * posted, the reply types out in chunks, and the downloaded image lands in the widget cache with
 * one redraw enqueued.
 */
package com.meldelia.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.work.WorkManager
import com.meldelia.app.widget.WidgetRefreshWorker
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
class ChatTest : ServerTest() {

    @Test
    fun sendsTypesTheReplyOutAndRefreshesTheWidgetImage() {
        val answer = "Nice to hear from you, tell me about your day!"
        reply("/api/chat", json("""{"reply":"$answer"}"""))
        reply("/api/generate-widget", json("""{"ready":true}"""))
        reply("/api/widget-image", MockResponse().setBody("png"))
        val (controller, viewModel) = open()
        val activity = controller.get()
        Screen.waitUntil { !viewModel.isLoadingHistory.value }

        // Trims to nothing, so no message is added.
        viewModel.sendMessage("   ")
        Screen.typeAndSend(activity, " Good morning ")
        // The reply can't land before the main looper runs again.
        assertTrue(viewModel.isSending.value && viewModel.isTyping.value)
        // Dropped because the first send is still in flight.
        viewModel.sendMessage("Again")
        assertEquals(listOf("Good morning"), viewModel.messages.value.map { it.text })

        Screen.waitUntil { viewModel.messages.value.size == 2 }
        val typed = Screen.texts(activity)[1]
        // Mid-typing, the shown text is a proper prefix of the answer whose length is a multiple
        // of 3, matching chunks of 3.
        assertTrue(typed.length < answer.length && typed.length % 3 == 0 && answer.startsWith(typed))
        Screen.waitUntil { answer in Screen.texts(activity) }
        assertFalse(viewModel.isSending.value || viewModel.isTyping.value)
        assertEquals("", Screen.nodes(activity).first { it.config.contains(SemanticsProperties.EditableText) }.config[SemanticsProperties.EditableText].text)
        // The first recorded request is the history load, so the second is the chat POST.
        assertEquals("{\"message\":\"Good morning\"}", server.takeRequest().let { server.takeRequest() }.body.readUtf8())

        Screen.waitUntil { cache.exists() }
        assertEquals("png", cache.readText())
        // WorkManager tags each request with its worker class name, so this counts the enqueued
        // refreshes.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(WidgetRefreshWorker::class.java.name).get().size)
    }
}
