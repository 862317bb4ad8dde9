/*
 * Fixed colours read directly by the chat components. Color(Long) takes 0xAARRGGBB, so the two
 * digits after 0x give the alpha.
 */
package com.meldelia.app.ui.theme

import androidx.compose.ui.graphics.Color

object MeldeLiaColors {
    val backgroundTop = Color(0xFF2B2350)
    val backgroundBottom = Color(0xFF0F0C1D)
    val aiBubble = Color(0xF2FFFFFF)
    val aiText = Color(0xFF1A1A2E)
    val userBubble = Color(0xFF7B5CFF)
    /**
     * Also colours the text of the Send label in ChatInputBar.
     */
    val userText = Color.White
    val errorBubble = Color(0xFFFFE3E3)
    val errorText = Color(0xFFB3261E)
    val typingDotActive = Color(0xFF7B5CFF)
    val typingDotInactive = Color(0xFFC9BEFF)
    val inputBackground = Color(0xFFFFFFFF)
    val inputText = Color(0xFF1A1A2E)
    val sendButton = Color(0xFF7B5CFF)
    val sendButtonDisabled = Color(0xFF6E6A80)
}
