/*
 * Declares the TMDB v3 endpoints, which Retrofit turns into suspending HTTP GETs. Every call
 * passes the API key as the api_key query parameter. List endpoints return a TmdbPageDto of show
 * or movie DTOs, while detail endpoints return a single DTO parsed by Gson.
 */
package com.evrerix.tvtime.data.remote.api

import com.evrerix.tvtime.data.remote.dto.TmdbMovieDetailsDto
import com.evrerix.tvtime.data.remote.dto.TmdbMovieDto
import com.evrerix.tvtime.data.remote.dto.TmdbPageDto
import com.evrerix.tvtime.data.remote.dto.TmdbPersonDto
import com.evrerix.tvtime.data.remote.dto.TmdbSeasonDetailsDto
import com.evrerix.tvtime.data.remote.dto.TmdbShowDetailsDto
import com.evrerix.tvtime.data.remote.dto.TmdbShowDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB v3 calls, relative to TmdbApiClient's base URL. Each returns the parsed body and throws on
 * an HTTP error, which the repositories catch.
 */
interface TmdbApiService {
    /**
     * Weekly trending shows; page selects which page of results is fetched.
     */
    @GET("trending/tv/week")
    suspend fun getTrendingTv(@Query("api_key") apiKey: String, @Query("page") page: Int): TmdbPageDto<TmdbShowDto>

    @GET("trending/movie/week")
    suspend fun getTrendingMovies(@Query("api_key") apiKey: String, @Query("page") page: Int): TmdbPageDto<TmdbMovieDto>

    /**
     * Shows recommended for the given show id; no page is passed, so only the first page comes
     * back.
     */
    @GET("tv/{id}/recommendations")
    suspend fun getRecommendedTv(@Path("id") tvId: Int, @Query("api_key") apiKey: String): TmdbPageDto<TmdbShowDto>

    /**
     * This list and the popular, airing-today, top-rated and now-playing lists below take no page
     * argument, so each returns the first page.
     */
    @GET("tv/popular")
    suspend fun getPopularTv(@Query("api_key") apiKey: String): TmdbPageDto<TmdbShowDto>

    @GET("movie/popular")
    suspend fun getPopularMovies(@Query("api_key") apiKey: String): TmdbPageDto<TmdbMovieDto>

    @GET("tv/airing_today")
    suspend fun getAiringTodayTv(@Query("api_key") apiKey: String): TmdbPageDto<TmdbShowDto>

    @GET("tv/top_rated")
    suspend fun getTopRatedTv(@Query("api_key") apiKey: String): TmdbPageDto<TmdbShowDto>

    @GET("movie/top_rated")
    suspend fun getTopRatedMovies(@Query("api_key") apiKey: String): TmdbPageDto<TmdbMovieDto>

    @GET("movie/now_playing")
    suspend fun getNowPlayingMovies(@Query("api_key") apiKey: String): TmdbPageDto<TmdbMovieDto>

    /**
     * Retrofit URL-encodes query, so callers need not escape spaces or symbols.
     */
    @GET("search/tv")
    suspend fun searchShows(@Query("api_key") apiKey: String, @Query("query") query: String): TmdbPageDto<TmdbShowDto>

    @GET("search/movie")
    suspend fun searchMovies(@Query("api_key") apiKey: String, @Query("query") query: String): TmdbPageDto<TmdbMovieDto>

    @GET("person/{id}")
    suspend fun getPersonDetails(@Path("id") personId: Int, @Query("api_key") apiKey: String): TmdbPersonDto

    /**
     * The fixed append_to_response=credits is part of the path string, and Retrofit appends
     * api_key after it, e.g. tv/42?append_to_response=credits&api_key=KEY, so credits arrive in
     * the same response.
     */
    @GET("tv/{id}?append_to_response=credits")
    suspend fun getTvShowDetails(@Path("id") showId: Int, @Query("api_key") apiKey: String): TmdbShowDetailsDto

    /**
     * Both path values fill the URL, e.g. show 42, season 1 gives tv/42/season/1.
     */
    @GET("tv/{id}/season/{season}")
    suspend fun getSeasonDetails(
        @Path("id") showId: Int,
        @Path("season") seasonNumber: Int,
        @Query("api_key") apiKey: String
    ): TmdbSeasonDetailsDto

    @GET("movie/{id}")
    suspend fun getMovieDetails(@Path("id") movieId: Int, @Query("api_key") apiKey: String): TmdbMovieDetailsDto
}
