/*
 * Fetches version.json relative to the Retrofit base URL, returning the raw Response.
 */
package com.evrerix.tvtime.util

import retrofit2.Response
import retrofit2.http.GET

interface UpdateApiService {
    @GET("version.json")
    suspend fun getUpdateInfo(): Response<UpdateInfoDto>
}
