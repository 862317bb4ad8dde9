/*
 * Renders a home-screen app widget that shows a cached image with a small caption, or a fixed
 * gradient card with the launcher icon and two text lines when no image can be loaded.
 * provideGlance first reads the PNG from the app's cache directory through getCachedWidgetImage,
 * then builds the layout around whatever came back, so a null bitmap selects the fallback card.
 * Tapping anywhere on either layout opens MainActivity.
 */
package com.meldelia.app.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.meldelia.app.R
import com.meldelia.app.ui.MainActivity
import java.io.File

/**
 * Only the bitmap read at the start of provideGlance decides which layout is drawn; a new cache
 * file is picked up only when provideGlance runs again.
 */
class MeldeLiaWidget : GlanceAppWidget() {

    companion object {
        /**
         * getCachedWidgetImage looks for exactly this name inside context.cacheDir, so an image
         * stored under any other name or directory leads to the fallback card.
         */
        const val WIDGET_IMAGE_CACHE_FILE = "widget_image_cache.png"
    }

    /**
     * The file is read before provideContent, so the composition works from a single decoded
     * bitmap rather than touching the disk while the layout is built.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val cachedImage = getCachedWidgetImage(context)
        val launchIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed because the activity is started from the widget host, not from an
            // activity; CLEAR_TOP reuses an existing MainActivity and drops any activities stacked
            // above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        provideContent {
            // The click action sits on the outer Box, so both branches below share one tap target
            // and the same 24dp rounding.
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .cornerRadius(24.dp)
                    .clickable(actionStartActivity(launchIntent)),
                contentAlignment = Alignment.Center
            ) {
                // A missing file and a file that fails to decode both arrive here as null and
                // choose the else branch.
                if (cachedImage != null) {
                    Image(
                        provider = ImageProvider(cachedImage),
                        contentDescription = "钟辰时",
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .cornerRadius(24.dp),
                        contentScale = ContentScale.Crop
                    )

                    // This full-size overlay exists only to pin the caption to the bottom-right
                    // corner on top of the image.
                    Box(
                        modifier = GlanceModifier.fillMaxSize(),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        // The 8dp padding keeps the caption off the rounded corner.
                        Box(
                            modifier = GlanceModifier.padding(end = 8.dp, bottom = 8.dp)
                        ) {
                            // Offset shadow drawn beneath the white label
                            Text(
                                text = "我的男屏友",
                                modifier = GlanceModifier.padding(start = 1.dp, top = 1.dp),
                                style = TextStyle(
                                    color = ColorProvider(Color.Black.copy(alpha = 0.5f)),
                                    fontSize = 14.sp
                                )
                            )

                            // Box draws its children in order, so this white copy paints over the
                            // shadow, which sits 1dp right and 1dp down from it.
                            Text(
                                text = "我的男屏友",
                                style = TextStyle(
                                    color = ColorProvider(Color.White),
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                } else {
                    // The drawable is cropped and rounded like the cached image, so the fallback
                    // card keeps the same shape.
                    Image(
                        provider = ImageProvider(R.drawable.widget_gradient_background),
                        contentDescription = null,
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .cornerRadius(24.dp),
                        contentScale = ContentScale.Crop
                    )

                    // The Column fills the widget and centers a 72dp icon, then a bold 18sp line,
                    // then a gray 12sp line, with 12dp and 4dp gaps between them.
                    Column(
                        modifier = GlanceModifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            provider = ImageProvider(R.mipmap.ic_launcher),
                            contentDescription = "我的男屏友",
                            modifier = GlanceModifier.size(72.dp)
                        )

                        Spacer(modifier = GlanceModifier.height(12.dp))

                        Text(
                            text = "钟辰时",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF1A1A2E)),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )

                        Spacer(modifier = GlanceModifier.height(4.dp))

                        Text(
                            text = "破次元之窗，连接男屏友",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF666666)),
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * Returns null when the file is absent or when BitmapFactory cannot decode it.
     */
    private fun getCachedWidgetImage(context: Context): Bitmap? {
        return try {
            val cacheFile = File(context.cacheDir, WIDGET_IMAGE_CACHE_FILE)
            if (cacheFile.exists()) {
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            } else null
        } catch (e: Exception) {
            // Any exception from the file check or the decode also yields null, so the widget
            // falls back instead of failing.
            null
        }
    }
}
