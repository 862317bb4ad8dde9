/*
 * Holds the chat screen's state in StateFlows: the message list, plus flags for history loading,
 * sending and the typing indicator. History loads once, on creation. sendMessage appends the
 * user's text at once, then the reply or an error. A reply also starts a widget image refresh that
 * nothing waits for, and a failure of either request becomes an ERROR message.
 */
package com.meldelia.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldelia.app.data.model.ChatMessage
import com.meldelia.app.data.model.MessageSender
import com.meldelia.app.data.repository.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val repository: ChatRepository
) : ViewModel() {

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    private val _isTyping = MutableStateFlow(false)
    val isTyping: StateFlow<Boolean> = _isTyping.asStateFlow()

    private val _isSending = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = _isSending.asStateFlow()

    private val _isLoadingHistory = MutableStateFlow(false)
    val isLoadingHistory: StateFlow<Boolean> = _isLoadingHistory.asStateFlow()

    init {
        loadHistory()
    }

    private fun loadHistory() {
        // Set before the coroutine starts, so the flag is already true when construction returns.
        _isLoadingHistory.value = true
        viewModelScope.launch {
            repository.getChatHistory()
                .onSuccess { items ->
                    val history = items.map {
                        // Any role other than user counts as the assistant. typeOut stays false,
                        // so history shows in full.
                        ChatMessage(it.content, if (it.role == "user") MessageSender.USER else MessageSender.ASSISTANT)
                    }
                    // Anything sent while the history loaded stays below it.
                    _messages.update { history + it }
                }
                .onFailure { addError(it) }
            _isLoadingHistory.value = false
        }
    }

    fun sendMessage(text: String) {
        val content = text.trim()
        // Trimming makes whitespace-only text a no-op. A second call while a send is in flight is
        // dropped, not queued.
        if (content.isEmpty() || _isSending.value) return
        _messages.update { it + ChatMessage(content, MessageSender.USER) }
        _isSending.value = true
        _isTyping.value = true
        viewModelScope.launch {
            repository.sendMessage(content)
                .onSuccess { reply ->
                    _messages.update { it + ChatMessage(reply, MessageSender.ASSISTANT, typeOut = true) }
                    // A child launch, so the flags below clear without waiting for the widget
                    // refresh, whose result is ignored.
                    launch { repository.refreshWidgetImage() }
                }
                .onFailure { addError(it) }
            _isTyping.value = false
            _isSending.value = false
        }
    }

    private fun addError(error: Throwable) {
        _messages.update { it + ChatMessage(error.message ?: "Something went wrong", MessageSender.ERROR) }
    }
}
