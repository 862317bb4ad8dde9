package com.meldelia.app.data.model

import java.util.UUID

enum class MessageSender { USER, ASSISTANT, ERROR }

/**
 * One bubble on the chat screen. A fresh reply has typeOut set and types itself out; messages
 * loaded from history are shown in full at once.
 */
data class ChatMessage(
    val text: String,
    val sender: MessageSender,
    val typeOut: Boolean = false,
    val id: String = UUID.randomUUID().toString()
)
