package com.evrerix.tvtime.data.remote.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * TMDB v3 client. The base URL is TMDB's own unless the system property tvtime.tmdb.url names
 * another (the stand-in in stubs/ sets it for runs and tests on this machine); images likewise
 * come from tvtime.tmdb.image.url or TMDB's image CDN.
 */
object TmdbApiClient {
    private val BASE_URL = System.getProperty("tvtime.tmdb.url") ?: "https://api.themoviedb.org/3/"
    private val IMAGE_BASE_URL = System.getProperty("tvtime.tmdb.image.url") ?: "https://image.tmdb.org/t/p/"

    val service: TmdbApiService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TmdbApiService::class.java)

    fun getPosterUrl(path: String?): String? = imageUrl(path, "w500")

    fun getBackdropUrl(path: String?): String? = imageUrl(path, "w780")

    fun getStillUrl(path: String?): String? = imageUrl(path, "w300")

    // A value that is already a full URL (stored rows, sample data) passes through unchanged.
    private fun imageUrl(path: String?, size: String): String? = when {
        path.isNullOrBlank() -> null
        path.startsWith("http") -> path
        else -> "$IMAGE_BASE_URL$size$path"
    }
}
