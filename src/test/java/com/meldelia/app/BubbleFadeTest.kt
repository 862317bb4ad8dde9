/*
 * With a latch holding the chat request open, the typing indicator stays up while the test checks
 * that history bubbles fade by position. A bubble whose centre is more than 72% of the window
 * height above the list's bottom must draw with alpha below 1. One under 68% must draw fully
 * opaque, and the band between goes unchecked.
 */
package com.meldelia.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
class BubbleFadeTest : ServerTest() {

    @Test
    fun bubblesFadeByTheirOwnPlaceWhileTheAssistantTypes() {
        reply("/api/history", json((1..14).joinToString(",", "[", "]") { """{"role":"user","content":"Line $it"}""" }))
        gates["/api/chat"] = CountDownLatch(1)
        val (controller, viewModel) = open()
        val activity = controller.get()
        Screen.waitUntil { !viewModel.isLoadingHistory.value }
        Screen.typeAndSend(activity, "Still there?")
        // The typing indicator animates without end, so the looper runs task by task (Screen.idle would not return).
        repeat(500) { shadowOf(Looper.getMainLooper()).runOneTask() }
        val nodes = Screen.nodes(activity)
        val listBottom = nodes.first { SemanticsProperties.VerticalScrollAxisRange in it.config }.boundsInRoot.bottom
        val height = activity.window.decorView.height
        for (bubble in nodes.filter { it.config.getOrNull(SemanticsProperties.Text)?.toString()?.contains("Line") == true }) {
            // For example, a window height of 1000 px, a list bottom at 900 and a centre at 150
            // give 0.75, so that bubble must be faded.
            val place = (listBottom - bubble.boundsInRoot.center.y) / height
            if (place > 0.72f) assertTrue(Screen.alpha(bubble) < 1f) else if (place < 0.68f) assertEquals(1f, Screen.alpha(bubble))
        }
        gates.remove("/api/chat")!!.countDown()
    }
}
