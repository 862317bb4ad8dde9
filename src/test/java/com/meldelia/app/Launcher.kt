/*
 * Drives one full session under Robolectric. It places and records the widget, opens the chat,
 * sends one text, and waits for the reply and for the widget to show the cached image. It then
 * taps the widget and reopens the chat to print the reloaded history. Results are printed lines
 * and PNG files under target/.
 */
package com.meldelia.app

import androidx.lifecycle.ViewModelProvider
import com.meldelia.app.ui.MainActivity
import com.meldelia.app.ui.chat.ChatViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host (not one of the tests): runs the app under Robolectric against the
 * server that -Dmeldelia.baseUrl names, sends -Dmeldelia.text and prints what the screens show.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
class Launcher {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Widget 1 is drawn before any chat, so it shows whatever the cache holds at start.
        var widget = Screen.addWidget(app)
        printWidget("before the chat", widget)
        Screen.snapshot(widget, "target/widget-before.png", 540, 540)

        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val viewModel = ViewModelProvider(activity)[ChatViewModel::class.java]
            Screen.waitUntil { !viewModel.isLoadingHistory.value }
            Screen.typeAndSend(activity, System.getProperty("meldelia.text") ?: "Hello")
            // Waits up to 90 s, until the send is over and the last message's full text is on
            // screen, so a typing reply has finished.
            Screen.waitUntil(90) { !viewModel.isSending.value && viewModel.messages.value.last().text in Screen.texts(activity) }
            printScreen("Chat screen", activity, viewModel)
            Screen.snapshot(activity.window.decorView, "target/chat.png")
            // Waits up to 120 s for the text that printWidget takes as the sign of the cached
            // image.
            Screen.waitUntil(120) { "我的男屏友" in Screen.widgetTexts(Screen.widget(app)) }
        }
        // Read again because Screen.addWidget makes every update recreate the widget's views,
        // which leaves the old reference stale.
        widget = Screen.widget(app)!!
        printWidget("after the reply", widget)
        Screen.snapshot(widget, "target/widget-after.png", 540, 540)
        Screen.clickable(widget).performClick()
        println("Widget tap starts: ${shadowOf(app).nextStartedActivity?.component?.className}")

        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val viewModel = ViewModelProvider(activity)[ChatViewModel::class.java]
            Screen.waitUntil { !viewModel.isLoadingHistory.value }
            Screen.idle(500)
            printScreen("Chat screen, opened again", activity, viewModel)
        }
    }

    private fun printWidget(title: String, widget: android.view.View) {
        val texts = Screen.widgetTexts(widget)
        println("Widget $title: ${if ("我的男屏友" in texts) "cached image" else "branding"} $texts")
    }

    private fun printScreen(title: String, activity: MainActivity, viewModel: ChatViewModel) {
        val shown = Screen.texts(activity)
        println("== $title")
        // Only messages whose full text is on screen are printed.
        viewModel.messages.value.filter { it.text in shown }.forEach { println("${it.sender}: ${it.text}") }
    }
}
