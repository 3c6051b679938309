package com.evrerix.tvtime.data.remote.api

import com.evrerix.tvtime.data.remote.dto.PlexLibraryItemsResponseDto
import com.evrerix.tvtime.data.remote.dto.PlexLibrarySectionsResponseDto
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Url

/**
 * Calls to a Plex Media Server. Every URL is absolute, built from the server connection that
 * plex.tv lists for the account.
 */
interface PlexServerService {
    @Headers("Accept: application/json")
    @GET
    suspend fun getSections(@Url url: String, @Header("X-Plex-Token") token: String): Response<PlexLibrarySectionsResponseDto>

    @Headers("Accept: application/json")
    @GET
    suspend fun getSectionItems(@Url url: String, @Header("X-Plex-Token") token: String): Response<PlexLibraryItemsResponseDto>

    @Headers("Accept: application/json")
    @GET
    suspend fun searchHubs(@Url url: String, @Header("X-Plex-Token") token: String): Response<PlexLibraryItemsResponseDto>
}

object PlexServerClient {
    val service: PlexServerService by lazy {
        // Retrofit needs a base URL, but each call passes its own absolute one.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PlexServerService::class.java)
    }
}
