package com.meldelia.app

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.meldelia.app.widget.MeldeLiaWidget
import com.meldelia.app.widget.MeldeLiaWidgetReceiver
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Reads and drives a Compose screen through its semantics tree, as a person would see it. */
object Screen {

    private fun root(activity: Activity) = views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first().semanticsOwner.unmergedRootSemanticsNode

    fun nodes(activity: Activity): List<SemanticsNode> =
        generateSequence(listOf(root(activity))) { it.flatMap(SemanticsNode::children).ifEmpty { null } }.flatten().toList()

    /** The texts shown, top to bottom (the input field's text excluded). */
    fun texts(activity: Activity): List<String> = texts(root(activity))

    private fun texts(node: SemanticsNode): List<String> {
        // A reversed list (the chat's) holds its children bottom first.
        val reversed = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.reverseScrolling == true
        val own = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("")?.takeIf { SemanticsActions.SetText !in node.config }
        return listOfNotNull(own) + (if (reversed) node.children.reversed() else node.children).flatMap(::texts)
    }

    /** The alpha that the nearest graphicsLayer around the node draws it with. */
    @Suppress("UNCHECKED_CAST")
    fun alpha(node: SemanticsNode): Float {
        val block = generateSequence(node.layoutInfo) { it.parentInfo }.flatMap { it.getModifierInfo() }.map { it.modifier }
            .filterIsInstance<InspectableValue>().filter { it.nameFallback == "graphicsLayer" }.flatMap { it.inspectableElements }.first { it.name == "block" }
        return GraphicsLayerScope().apply(block.value as GraphicsLayerScope.() -> Unit).alpha
    }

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
            idle(100)
            Thread.sleep(20)
        }
    }

    /** Puts MeldeLiaWidget on the home screen as widget 1 and lets Glance draw it. */
    fun addWidget(context: Context): View {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, MeldeLiaWidgetReceiver::class.java) }
        shadowOf(AppWidgetManager.getInstance(context)).apply { setAlwaysRecreateViewsDuringUpdate(true) }.addBoundWidget(1, info)
        runBlocking { MeldeLiaWidget().update(context, GlanceAppWidgetManager(context).getGlanceIdBy(1)) }
        waitUntil { widgetTexts(widget(context)).isNotEmpty() }
        return widget(context)!!
    }

    fun widget(context: Context): View? = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(1)

    fun widgetTexts(view: View?): List<String> = views(view).filterIsInstance<android.widget.TextView>().map { it.text.toString() }

    fun clickable(view: View): View = views(view).first { it.hasOnClickListeners() }

    /** The view and everything below it, parents first. */
    private fun views(view: View?): List<View> =
        listOfNotNull(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Draws the view, laid out at the given size in pixels (or its own), into a PNG file. */
    fun snapshot(view: View, file: String, width: Int = view.width, height: Int = view.height) {
        if (view.width != width) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(file).apply { parentFile?.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
