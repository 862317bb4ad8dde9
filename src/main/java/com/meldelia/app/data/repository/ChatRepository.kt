/*
 * Turns each Retrofit call into a Result through call, which maps non-success answers, missing
 * bodies and thrown exceptions to IOException failures with readable messages but rethrows
 * cancellation. sendMessage and getChatHistory pass those Results on, and refreshWidgetImage turns
 * any failed step into false.
 */
package com.meldelia.app.data.repository

import android.content.Context
import com.meldelia.app.data.api.MeldeLiaApi
import com.meldelia.app.data.model.ChatHistoryItem
import com.meldelia.app.data.model.ChatRequest
import com.meldelia.app.widget.MeldeLiaWidget
import com.meldelia.app.widget.WidgetRefreshWorker
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class ChatRepository @Inject constructor(
    private val api: MeldeLiaApi,
    @ApplicationContext private val context: Context
) {

    suspend fun sendMessage(text: String): Result<String> =
        call { api.sendMessage(ChatRequest(text)) }.map { it.reply }

    suspend fun getChatHistory(): Result<List<ChatHistoryItem>> = call { api.getChatHistory() }

    /**
     * Asks the server for a new widget image and, once it is ready, downloads it into the cache
     * file that MeldeLiaWidget reads and lets WidgetRefreshWorker redraw the widgets. Any failure
     * leaves the old cache in place and returns false.
     */
    suspend fun refreshWidgetImage(): Boolean {
        // A failed request, a missing body and ready=false all end here, before any download
        // starts.
        if (call { api.triggerWidgetGeneration() }.getOrNull()?.ready != true) return false
        val image = call { api.getWidgetImage() }.getOrNull() ?: return false
        val saved = withContext(Dispatchers.IO) {
            try {
                // Writing a side file and then renaming it over the cache keeps failed or partial
                // writes away from the file the widget reads.
                val part = File(context.cacheDir, MeldeLiaWidget.WIDGET_IMAGE_CACHE_FILE + ".part")
                part.writeBytes(image.use { it.bytes() })
                part.renameTo(File(context.cacheDir, MeldeLiaWidget.WIDGET_IMAGE_CACHE_FILE))
            } catch (e: IOException) {
                false
            }
        }
        if (saved) WidgetRefreshWorker.enqueue(context)
        return saved
    }

    /**
     * A non-success answer has no body here, so HTTP 500, for example, becomes the message Server
     * error (HTTP 500).
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = try {
        val response = request()
        val body = response.body()
        if (response.isSuccessful && body != null) Result.success(body)
        else Result.failure(IOException("Server error (HTTP ${response.code()})"))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(IOException("Network error: ${e.message ?: e.javaClass.simpleName}", e))
    }
}
