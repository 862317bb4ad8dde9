/*
 * Lays out a text field and a clickable Send label in one row, kept above the navigation bar and
 * the keyboard. The draft text lives in this composable and survives recreation through
 * rememberSaveable. The caller only passes isSending in and gets the raw, untrimmed text out.
 */
package com.meldelia.app.ui.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldelia.app.ui.theme.MeldeLiaColors

/** Sending hands the text on and clears the field; blank text, or a send in flight, can't be sent. */
@Composable
fun ChatInputBar(onSend: (String) -> Unit, isSending: Boolean, modifier: Modifier = Modifier) {
    var text by rememberSaveable { mutableStateOf("") }
    // Drives both the label colour and whether the label responds to clicks: whitespace-only text
    // or a send in flight disables it.
    val canSend = !isSending && text.isNotBlank()
    val pill = RoundedCornerShape(24.dp)
    // navigationBarsPadding consumes its insets, so imePadding adds only the part of the keyboard
    // height beyond the navigation bar.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .imePadding()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With maxLines 4 the field grows to four lines, then scrolls.
        BasicTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier
                .weight(1f)
                .background(MeldeLiaColors.inputBackground, pill)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            textStyle = TextStyle(color = MeldeLiaColors.inputText, fontSize = 15.sp),
            maxLines = 4
        )
        Spacer(Modifier.width(8.dp))
        BasicText(
            text = "Send",
            modifier = Modifier
                .background(if (canSend) MeldeLiaColors.sendButton else MeldeLiaColors.sendButtonDisabled, pill)
                .clickable(enabled = canSend) {
                    // Handed on before clearing, since clearing first would send an empty string.
                    // The field clears whether or not the view model accepts the text.
                    onSend(text)
                    text = ""
                }
                .padding(horizontal = 18.dp, vertical = 12.dp),
            style = TextStyle(color = MeldeLiaColors.userText, fontSize = 15.sp)
        )
    }
}
