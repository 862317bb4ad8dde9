/*
 * Draws the three kinds of chat bubble through one private Bubble, which sets the side, colours
 * and shape. User messages sit at the end side, and assistant and error messages at the start.
 * Only the assistant bubble keeps state: the number of characters shown, which a LaunchedEffect
 * raises chunk by chunk.
 */
package com.meldelia.app.ui.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldelia.app.data.model.ChatMessage
import com.meldelia.app.ui.theme.MeldeLiaColors
import kotlinx.coroutines.delay

@Composable
fun UserMessageBubble(message: ChatMessage, modifier: Modifier = Modifier) {
    Bubble(message.text, MeldeLiaColors.userBubble, MeldeLiaColors.userText, alignEnd = true, modifier)
}

/**
 * A reply with typeOut set shows typewriterChunkSize more characters every typewriterSpeed ms, and
 * holds still while the user scrolls; other replies are shown in full.
 */
@Composable
fun AssistantMessageBubble(
    message: ChatMessage,
    modifier: Modifier = Modifier,
    isUserScrolling: Boolean,
    typewriterSpeed: Long,
    typewriterChunkSize: Int
) {
    val length = message.text.length
    // Saved by message id, so a bubble scrolled out and back in does not type again.
    var shown by rememberSaveable(message.id) { mutableIntStateOf(if (message.typeOut) 0 else length) }
    // Keyed on isUserScrolling, so a scroll cancels the loop at once. When the scroll stops, the
    // effect restarts and continues from the saved count.
    LaunchedEffect(message.id, isUserScrolling) {
        while (!isUserScrolling && shown < length) {
            // The delay comes first, so the first chunk appears one typewriterSpeed after the
            // start. With a chunk size of 3, a 46-character reply shows 3, 6 and so on up to 45,
            // then 46 characters, with minOf capping the last step.
            delay(typewriterSpeed)
            shown = minOf(shown + typewriterChunkSize, length)
        }
    }
    Bubble(message.text.take(shown), MeldeLiaColors.aiBubble, MeldeLiaColors.aiText, alignEnd = false, modifier)
}

@Composable
fun ErrorMessageBubble(message: ChatMessage, modifier: Modifier = Modifier) {
    Bubble(message.text, MeldeLiaColors.errorBubble, MeldeLiaColors.errorText, alignEnd = false, modifier)
}

/**
 * RoundedCornerShape takes topStart, topEnd, bottomEnd and bottomStart in that order, so the 4.dp
 * corner is top-end for user bubbles and top-start for all others.
 */
@Composable
private fun Bubble(text: String, color: Color, textColor: Color, alignEnd: Boolean, modifier: Modifier) {
    // The corner nearest the speaker's side stays sharp, as in TypingIndicator.
    val shape = if (alignEnd) RoundedCornerShape(18.dp, 4.dp, 18.dp, 18.dp) else RoundedCornerShape(4.dp, 18.dp, 18.dp, 18.dp)
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = if (alignEnd) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        BasicText(
            text = text,
            modifier = Modifier
                .widthIn(max = 280.dp)
                .background(color, shape)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            style = TextStyle(color = textColor, fontSize = 15.sp)
        )
    }
}
