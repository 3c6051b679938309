package com.evrerix.tvtime.data.remote.api

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TvMazeApiService {
    @GET("lookup/shows")
    suspend fun lookupByImdb(@Query("imdb") imdbId: String): Response<TvMazeShowDto>

    @GET("shows/{id}/episodes")
    suspend fun getEpisodes(@Path("id") showId: Int): Response<List<TvMazeEpisodeDto>>
}

/**
 * TVMaze client (no key needed). The base URL is TVMaze's own unless the system property
 * tvtime.tvmaze.url names another, as the stand-in in stubs/ does.
 */
object TvMazeApiClient {
    private val BASE_URL = System.getProperty("tvtime.tvmaze.url") ?: "https://api.tvmaze.com/"

    val service: TvMazeApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TvMazeApiService::class.java)
    }
}
