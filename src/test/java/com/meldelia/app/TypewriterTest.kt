/*
 * Composes an AssistantMessageBubble with typeOut on and the scrolling flag on. It checks that no
 * text appears in the first 600 ms, then clears the flag and checks that the text grows in whole
 * chunks until it reaches the full message.
 */
package com.meldelia.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.meldelia.app.data.model.ChatMessage
import com.meldelia.app.data.model.MessageSender
import com.meldelia.app.ui.chat.components.AssistantMessageBubble
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypewriterTest {

    @Test
    fun typingOutHoldsWhileTheUserScrolls() {
        val scrolling = mutableStateOf(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AssistantMessageBubble(ChatMessage("Hello there", MessageSender.ASSISTANT, typeOut = true), Modifier, scrolling.value, 60, 3)
        }
        val start = System.currentTimeMillis()
        Screen.waitUntil { System.currentTimeMillis() - start > 600 }
        // While scrolling holds the typing, the bubble still shows one text, and that text is
        // empty.
        assertEquals(listOf(""), Screen.texts(activity))
        scrolling.value = false
        Screen.waitUntil { Screen.texts(activity) != listOf("") }
        val typed = Screen.texts(activity).single()
        // "Hello there" has 11 characters, so a partial text must be 3, 6 or 9 characters long; if
        // the full text appeared at once, its length of 11 would fail the modulo check.
        assertTrue(typed.length % 3 == 0 && typed.length < 11 && "Hello there".startsWith(typed))
        Screen.waitUntil { Screen.texts(activity) == listOf("Hello there") }
    }
}
