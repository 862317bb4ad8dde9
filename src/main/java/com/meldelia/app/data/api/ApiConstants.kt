/*
 * Shared network settings: backend base URL, timeout in seconds, and the user-ID header name.
 */
package com.meldelia.app.data.api

object ApiConstants {
    const val BASE_URL = "https://backend.example/"
    const val TIMEOUT_SECONDS = 60L
    const val HEADER_USER_ID = "X-User-Id"
}
