package com.meldelia.app.data.model

/** Body of POST api/chat. */
data class ChatRequest(val message: String)

/** Answer of POST api/chat. */
data class ChatResponse(val reply: String)

/** One stored message of GET api/history, oldest first; role is "user" or "assistant". */
data class ChatHistoryItem(val role: String, val content: String)

/** Answer of POST api/generate-widget; once ready, GET api/widget-image serves the new image. */
data class WidgetGenerateResponse(val ready: Boolean)
