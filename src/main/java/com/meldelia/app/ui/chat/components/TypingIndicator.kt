package com.meldelia.app.ui.chat.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import com.meldelia.app.ui.theme.MeldeLiaColors

// ============================================================================
// TypingIndicator — Animated "is typing..." indicator
// Shows 3 dots, one of them enlarged at a time, driven by a single
// InfiniteTransition whose phase is split into thirds.
// ============================================================================

@Composable
fun TypingIndicator(
    modifier: Modifier = Modifier,
) {
    // One shared transition drives all dots, so their timing cannot drift apart.
    val infiniteTransition = rememberInfiniteTransition(label = "typing")

    // Single animation that cycles 0→1 for all three dots
    val phase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "dots",
    )

    // Shape: slightly rounded rect matching AI bubble
    val bubbleShape = RoundedCornerShape(
        topStart = 4.dp,
        topEnd = 18.dp,
        bottomStart = 18.dp,
        bottomEnd = 18.dp,
    )

    // Container aligned to start (AI side)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // AI bubble styling around the dots
        Box(
            modifier = Modifier
                .background(
                    color = MeldeLiaColors.aiBubble,
                    shape = bubbleShape,
                )
                .padding(horizontal = 16.dp, vertical = 14.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // 3 dots, the active one enlarged
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This count must match the branches in isActiveDot; any extra dot would never
                // light.
                repeat(3) { index ->
                    TypingDot(
                        isActive = isActiveDot(index, phase),
                    )
                }
            }
        }
    }
}

@Composable
private fun TypingDot(isActive: Boolean) {
    // Scale only enlarges the drawing, so the dot still takes 8 dp of layout while drawn at 9.6
    // dp. Row spacing and bubble size don't jump when the lit dot changes.
    val scale = if (isActive) 1.2f else 1.0f
    Box(
        modifier = Modifier
            .scale(scale)
            .size(8.dp)
            .background(
                color = if (isActive) MeldeLiaColors.typingDotActive else MeldeLiaColors.typingDotInactive,
                shape = CircleShape,
            ),
    )
}

/**
 * Determines which dot is "active" (scaled up) based on animation phase.
 * The phase cycles 0→1 within each 400ms beat, with each dot active for
 * approximately one-third of the cycle.
 */
private fun isActiveDot(index: Int, phase: Float): Boolean {
    // Every phase in 0..1 lights exactly one of indices 0..2, and any other index is never lit.
    // Over the 400 ms tween each dot stays lit about 132 ms (0.33 × 400) to 136 ms (0.34 × 400).
    return when (index) {
        0 -> phase < 0.33f
        1 -> phase >= 0.33f && phase < 0.66f
        // Restart mode jumps phase from near 1 back to 0, so the last dot hands off straight to
        // the first.
        2 -> phase >= 0.66f
        else -> false
    }
}
