package com.meldelia.app.ui.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.meldelia.app.ui.theme.MeldeLiaColors

/**
 * The chat background. No video clip ships with the app yet, so this placeholder draws a still
 * gradient where the video would play.
 */
@Composable
fun VideoBackground(modifier: Modifier = Modifier) {
    Box(modifier.background(Brush.verticalGradient(listOf(MeldeLiaColors.backgroundTop, MeldeLiaColors.backgroundBottom))))
}
