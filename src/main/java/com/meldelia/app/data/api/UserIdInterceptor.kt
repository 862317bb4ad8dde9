/*
 * OkHttp interceptor that adds the stored user ID header to every request passing through it.
 */
package com.meldelia.app.data.api

import com.meldelia.app.data.local.UserPreferences
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class UserIdInterceptor @Inject constructor(
    private val userPreferences: UserPreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val userId = userPreferences.getUserIdSync()
        
        // header() replaces any value already set under that name, so each request carries exactly
        // one ID.
        val request = chain.request().newBuilder()
            .header(ApiConstants.HEADER_USER_ID, userId)
            .build()
        
        return chain.proceed(request)
    }
}
