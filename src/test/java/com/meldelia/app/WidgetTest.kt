/*
 * Adds a home-screen widget and checks its two branding texts. It then checks that tapping the
 * widget starts MainActivity. Last, it writes an image into the widget cache file and runs
 * WidgetRefreshWorker, then waits for the widget to show its refreshed labels.
 */
package com.meldelia.app

import com.meldelia.app.ui.MainActivity
import com.meldelia.app.widget.MeldeLiaWidget
import com.meldelia.app.widget.WidgetRefreshWorker
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetTest {

    @Test
    fun showsBrandingOpensTheChatAndRefreshesToTheCachedImage() {
        val app = RuntimeEnvironment.getApplication()
        val widget = Screen.addWidget(app)
        assertEquals(listOf("钟辰时", "破次元之窗，连接男屏友"), Screen.widgetTexts(widget))
        Screen.clickable(widget).performClick()
        // Robolectric records the activity that the click started, and its component must name
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // What ChatRepository downloads: any image the platform can decode.
        Screen.snapshot(widget, File(app.cacheDir, MeldeLiaWidget.WIDGET_IMAGE_CACHE_FILE).path, 40, 40)
        WidgetRefreshWorker.enqueue(app)
        // The widget is looked up again from the app rather than reused, so the check sees the
        // views as they are after the worker's refresh.
        Screen.waitUntil(120) { Screen.widgetTexts(Screen.widget(app)) == listOf("我的男屏友", "我的男屏友") }
    }
}
