/*
 * Retrofit endpoints, resolved against the base URL, for chatting, loading history, downloading
 * the widget image and starting widget generation. Each suspends and returns the raw Response, so
 * callers check the status code and body themselves.
 */
package com.meldelia.app.data.api

import com.meldelia.app.data.model.ChatHistoryItem
import com.meldelia.app.data.model.ChatRequest
import com.meldelia.app.data.model.ChatResponse
import com.meldelia.app.data.model.WidgetGenerateResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MeldeLiaApi {

    @POST("api/chat")
    suspend fun sendMessage(@Body request: ChatRequest): Response<ChatResponse>

    @GET("api/history")
    suspend fun getChatHistory(): Response<List<ChatHistoryItem>>

    @GET("api/widget-image")
    suspend fun getWidgetImage(): Response<ResponseBody>

    @POST("api/generate-widget")
    suspend fun triggerWidgetGeneration(): Response<WidgetGenerateResponse>
}
