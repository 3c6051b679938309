package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.CastMember
import com.evrerix.tvtime.domain.model.MovieDetails
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every result is a fully built MovieDetails; callers never receive an error or null.
 */
class MediaRepository(private val movieDao: MovieDao) {
    // Fetch movie details
    suspend fun getMovieDetails(movieId: Int): MovieDetails = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val api = TmdbApiClient.getService()
                val response = api.getMovieDetails(movieId, apiKey)
                // A local row only marks the movie as tracked: isWatched is true whenever a row
                // exists, whatever its trackingStatus.
                val localEntity = movieDao.getMovieByIdSync(movieId)
                // Missing remote fields get defaults (runtime 120, rating 0.0); status is always
                // "Released" and cast is always empty, whatever the response holds.
                return@withContext MovieDetails(
                    id = response.id,
                    title = response.title ?: "Unknown Title",
                    overview = response.overview ?: "",
                    posterUrl = TmdbApiClient.getPosterUrl(response.posterPath),
                    backdropUrl = TmdbApiClient.getBackdropUrl(response.backdropPath),
                    releaseDate = response.releaseDate,
                    runtime = response.runtime ?: 120,
                    genres = response.genres?.map { it.name } ?: emptyList(),
                    rating = response.voteAverage ?: 0.0,
                    status = "Released",
                    trackingStatus = localEntity?.trackingStatus ?: "WANT_TO_WATCH",
                    watchedDate = localEntity?.watchedDate,
                    isWatched = localEntity != null,
                    cast = emptyList()
                )
            } catch (e: Exception) {
                // Any failure, including in the local lookup, is logged and swallowed, so the call
                // falls through to sample data instead of throwing.
                Log.e("TMDB", "Get movie details failed: ${e.message}")
            }
        }
        // No API key or the request failed: use sample data
        val sample = SampleData.sampleMovies.find { it.id == movieId } ?: SampleData.sampleMovies.first()
        // The lookup uses the requested movieId, not sample.id, so an unknown id gets the first
        // sample's content but its own tracking state.
        val localEntity = movieDao.getMovieByIdSync(movieId)
        return@withContext MovieDetails(
            id = sample.id,
            title = sample.title,
            overview = "An incredible blockbuster feature film.",
            posterUrl = sample.posterPath,
            backdropUrl = sample.backdropPath,
            releaseDate = sample.releaseDate,
            runtime = 120,
            genres = listOf("Action", "Sci-Fi"),
            rating = sample.rating,
            status = "Released",
            trackingStatus = localEntity?.trackingStatus ?: "WANT_TO_WATCH",
            watchedDate = localEntity?.watchedDate,
            isWatched = localEntity != null,
            cast = emptyList<CastMember>()
        )
    }

}
