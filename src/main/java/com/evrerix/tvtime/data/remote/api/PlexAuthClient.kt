package com.evrerix.tvtime.data.remote.api

import com.evrerix.tvtime.data.remote.dto.PlexPinResponseDto
import com.evrerix.tvtime.data.remote.dto.PlexResourceDto
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * plex.tv sign-in: a PIN is created, the user links it at plex.tv/link, and checking the PIN then
 * yields the account token, which lists the account's servers.
 */
interface PlexAuthService {
    @Headers("Accept: application/json", "X-Plex-Product: TvTime")
    @POST("api/v2/pins")
    suspend fun createPin(@Header("X-Plex-Client-Identifier") clientId: String): Response<PlexPinResponseDto>

    @Headers("Accept: application/json", "X-Plex-Product: TvTime")
    @GET("api/v2/pins/{id}")
    suspend fun checkPin(
        @Path("id") pinId: Long,
        @Header("X-Plex-Client-Identifier") clientId: String
    ): Response<PlexPinResponseDto>

    @Headers("Accept: application/json", "X-Plex-Product: TvTime")
    @GET("api/v2/resources")
    suspend fun getResources(
        @Header("X-Plex-Token") token: String,
        @Header("X-Plex-Client-Identifier") clientIdentifier: String
    ): Response<List<PlexResourceDto>>
}

/**
 * The base URL is plex.tv unless the system property tvtime.plextv.url names another, as the
 * stand-in in stubs/ does.
 */
object PlexAuthClient {
    private val BASE_URL = System.getProperty("tvtime.plextv.url") ?: "https://plex.tv/"

    val service: PlexAuthService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PlexAuthService::class.java)
    }
}
