package com.meldelia.app

import android.graphics.Bitmap
import com.meldelia.app.ui.MainActivity
import com.meldelia.app.widget.MeldeLiaWidget
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsBrandingWithoutCacheAndOpensTheChatOnTap() {
        val widget = Screen.addWidget(app)
        assertEquals(listOf("钟辰时", "破次元之窗，连接男屏友"), Screen.widgetTexts(widget))
        Screen.clickable(widget).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun showsTheCachedImageWithItsLabel() {
        File(app.cacheDir, MeldeLiaWidget.WIDGET_IMAGE_CACHE_FILE).outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        assertEquals(listOf("我的男屏友", "我的男屏友"), Screen.widgetTexts(Screen.addWidget(app)))
    }
}
