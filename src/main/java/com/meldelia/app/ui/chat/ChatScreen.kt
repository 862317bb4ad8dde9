/*
 * Shows the chat as a reversed lazy list over a video background, with an input bar whose sends go
 * to ChatViewModel.sendMessage. Four view-model flows are collected as state and drive
 * recomposition. Three effects share listState: one raises isUserScrolling when a scroll starts,
 * one clears it 2000 ms later, and one scrolls to index 0 (the bottom) when messages or typing
 * change. Each bubble's alpha is computed from its place in the list's layout relative to the
 * Box's measured height, so bubbles near that height's lower part fade out.
 */
package com.meldelia.app.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.meldelia.app.data.model.MessageSender
import com.meldelia.app.ui.chat.components.AssistantMessageBubble
import com.meldelia.app.ui.chat.components.ChatInputBar
import com.meldelia.app.ui.chat.components.ErrorMessageBubble
import com.meldelia.app.ui.chat.components.TypingIndicator
import com.meldelia.app.ui.chat.components.UserMessageBubble
import com.meldelia.app.ui.chat.components.VideoBackground
import kotlinx.coroutines.delay

@Composable
fun ChatScreen(
    viewModel: ChatViewModel = hiltViewModel()
) {
    // The list is reversed below, so the last element of messages lands at index 0, the bottom of
    // the reversed layout.
    val messages by viewModel.messages.collectAsState()
    val isTyping by viewModel.isTyping.collectAsState()
    val isSending by viewModel.isSending.collectAsState()
    val isLoadingHistory by viewModel.isLoadingHistory.collectAsState()
    // This one state is read by the scroll effects and by calculateBubbleOpacity for every bubble.
    val listState = rememberLazyListState()
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current

    // 跟踪容器高度
    var containerHeight by remember { mutableStateOf(0f) }

    // 跟踪用户是否正在手动滚动
    var isUserScrolling by remember { mutableStateOf(false) }
    // Holds the time the latest scroll began; the reset effect is keyed on it, so each new scroll
    // restarts the timer.
    var lastScrollTime by remember { mutableLongStateOf(0L) }

    // 监听滚动状态
    val isScrollInProgress by remember {
        derivedStateOf { listState.isScrollInProgress }
    }

    // 当有滚动时记录时间并设置滚动中标记
    LaunchedEffect(isScrollInProgress) {
        // Only the start of a scroll does anything here; the flag is cleared later by the timer
        // effect, not when scrolling stops.
        if (isScrollInProgress) {
            isUserScrolling = true
            lastScrollTime = System.currentTimeMillis()
        }
    }

    // 延迟后重置滚动标记
    LaunchedEffect(lastScrollTime) {
        if (lastScrollTime > 0) {
            // A new value of lastScrollTime cancels this wait and starts another, so the flag
            // clears only 2000 ms after the latest scroll start.
            delay(2000)
            if (System.currentTimeMillis() - lastScrollTime >= 2000) {
                isUserScrolling = false
            }
        }
    }

    // 新消息到来或正在输入时，滚动到最底部（reverse 模式下 index 0 = 底部）
    LaunchedEffect(messages.size, isTyping) {
        // Re-runs whenever the count changes or isTyping flips either way; with no messages and no
        // indicator there is no item 0, so nothing is scrolled.
        if (messages.isNotEmpty() || isTyping) {
            listState.animateScrollToItem(0)
        }
    }

    // containerHeight is the height of this whole Box, not of the LazyColumn, and stays 0 until
    // the first layout pass.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { layoutCoordinates ->
                containerHeight = layoutCoordinates.size.height.toFloat()
            }
    ) {
        VideoBackground(
            modifier = Modifier.fillMaxSize()
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // 消息列表
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Keyed on Unit, so the tap detector is never restarted; a tap anywhere on
                        // the list clears focus.
                        detectTapGestures(onTap = { focusManager.clearFocus() })
                    },
                state = listState,
                contentPadding = PaddingValues(top = 80.dp, bottom = 8.dp),
                reverseLayout = true,
                verticalArrangement = Arrangement.Top
            ) {
                // 正在输入指示器（reverse 时作为第一项，显示在列表底部，即最新消息下方）
                if (isTyping) {
                    // This fixed key shares a key space with message ids, so no message may have
                    // the id "typing".
                    item(key = "typing") {
                        TypingIndicator()
                    }
                }

                // Message ids must be unique, because a LazyColumn rejects duplicate keys.
                itemsIndexed(
                    messages.reversed(),
                    key = { _, message -> message.id }
                ) { index, message ->
                    val opacity = calculateBubbleOpacity(
                        listState = listState,
                        // The list's own index: the typing indicator, when shown, comes first.
                        itemIndex = if (isTyping) index + 1 else index,
                        containerHeight = containerHeight,
                        density = density
                    )

                    // 打字机动画参数
                    val typewriterSpeed = 60L
                    val typewriterChunkSize = 3

                    // The same padding and alpha layer apply to all three kinds of bubble.
                    val bubbleModifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .graphicsLayer { alpha = opacity }

                    when (message.sender) {
                        MessageSender.USER -> UserMessageBubble(
                            message = message,
                            modifier = bubbleModifier
                        )
                        // Only assistant bubbles get the scroll flag and the typewriter settings.
                        MessageSender.ASSISTANT -> AssistantMessageBubble(
                            message = message,
                            modifier = bubbleModifier,
                            isUserScrolling = isUserScrolling,
                            typewriterSpeed = typewriterSpeed,
                            typewriterChunkSize = typewriterChunkSize
                        )
                        MessageSender.ERROR -> ErrorMessageBubble(
                            message = message,
                            modifier = bubbleModifier
                        )
                    }
                }
            }

            // 输入框
            ChatInputBar(
                onSend = { text -> viewModel.sendMessage(text) },
                isSending = isSending
            )
        }
    }
}

/**
 * 计算消息气泡的透明度，使其在列表超过特定高度时逐渐消失
 */
@Composable
private fun calculateBubbleOpacity(
    listState: LazyListState,
    itemIndex: Int,
    containerHeight: Float,
    density: Density
): Float {
    // Reading layoutInfo during composition makes each bubble recompose whenever the list's layout
    // changes, so alpha follows scrolling.
    val layoutInfo = listState.layoutInfo
    // Items that are not laid out keep full opacity.
    val visibleItem = layoutInfo.visibleItemsInfo.find { it.index == itemIndex }
        ?: return 1f

    // Guards the division below before containerHeight has been measured.
    if (containerHeight <= 0) return 1f

    // 气泡中心在容器中的位置
    val itemTop = visibleItem.offset.toFloat()
    val itemBottom = itemTop + visibleItem.size
    val bubbleCenterY = (itemTop + itemBottom) / 2

    // fadeStartRatio: 从容器高度 70% 位置开始变淡
    // fadeEndRatio: 到容器高度 85% 位置完全消失
    val fadeStartRatio = 0.70f  // 容器高度 70% 处开始消失
    // The 0.15 divisor below is fadeEndRatio minus fadeStartRatio, so fadeProgress runs from 0 to
    // 1 across the band.
    val fadeEndRatio = 0.85f    // 容器高度 85% 处完全消失

    // Example with containerHeight 2000 and a bubble centre at 1550: ratio 0.775 falls in the
    // band, fadeProgress is (0.775 - 0.70) / 0.15 = 0.5, and alpha is 1 - 0.25 = 0.75.
    val relativeCenter = bubbleCenterY / containerHeight

    // 上部区域保持完全可见
    if (relativeCenter <= 0.3f) return 1f

    // 完全消失区域：在容器高度 85% 以下
    if (relativeCenter >= fadeEndRatio) return 0f

    // 70% 以上保持完全可见
    if (relativeCenter < fadeStartRatio) return 1f

    // 逐渐消失区域：从 70% 到 85%
    val fadeProgress = (relativeCenter - fadeStartRatio) / 0.15f
    // 使用平方函数缓动
    return 1f - (fadeProgress * fadeProgress)
}
