package com.meldelia.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Reads and drives a Compose screen through its semantics tree, as a person would see it. */
object Screen {

    fun nodes(activity: Activity): List<SemanticsNode> {
        val root = find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
        return generateSequence(listOf(root)) { it.flatMap(SemanticsNode::children).ifEmpty { null } }.flatten().toList()
    }

    /** The texts shown, top to bottom (the input field's text excluded). */
    fun texts(activity: Activity): List<String> = nodes(activity)
        .filter { it.config.getOrNull(SemanticsActions.SetText) == null }
        .sortedBy { it.boundsInRoot.top }
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }

    fun typeAndSend(activity: Activity, text: String) {
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle(200)
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "Send" }
            .config[SemanticsActions.OnClick].action!!()
    }

    fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the main looper and the app's background threads run until done() holds. */
    fun waitUntil(seconds: Long = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
}
