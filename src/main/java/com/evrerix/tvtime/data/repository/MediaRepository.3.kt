package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads popular movies, airing-today shows and top-rated shows from TMDB, falling back to sample
// data and filtering out items already in the library.
class MediaRepository(context: Context) {

    suspend fun getPopularMovies(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val libraryIds = getLibraryMovieIds()
            val apiKey = getApiKey()
            // With no API key the network call is skipped and sample data is used.
            if (apiKey.isNotEmpty()) {
                try {
                    val response = TmdbApiClient.service.getPopularMovies(apiKey = apiKey)
                    val mapped = response.results.map { mapMovieDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                    // If every API result is already in the library, the sample list is returned
                    // instead of an empty one.
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get popular movies failed: ${e.message}")
                }
            }
            SampleData.getSampleMovies().filter { it.id !in libraryIds }
        }
    }

    suspend fun getAiringTodayShows(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val libraryIds = getLibraryShowIds()
            val apiKey = getApiKey()
            if (apiKey.isNotEmpty()) {
                try {
                    val response = TmdbApiClient.service.getAiringTodayTv(apiKey = apiKey)
                    val mapped = response.results.map { mapShowDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                        .filter { item ->
                            !item.releaseDate.isNullOrBlank() && DateUtils.getDaysUntilAir(item.releaseDate) == 0
                        }
                    // An empty result after filtering, including when no show airs today, falls
                    // through to sample data rather than returning an empty list.
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get airing today tv failed: ${e.message}")
                }
            }
            // Sample shows carry no air-date check; at most three are returned.
            SampleData.getSampleShows().filter { it.id !in libraryIds }.take(3)
        }
    }

    suspend fun getTopRatedShows(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val libraryIds = getLibraryShowIds()
            val apiKey = getApiKey()
            if (apiKey.isNotEmpty()) {
                try {
                    val response = TmdbApiClient.service.getTopRatedTv(apiKey = apiKey)
                    val mapped = response.results.map { mapShowDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get top rated tv failed: ${e.message}")
                }
            }
            // Sample items with no rating sort as 0.0, so they come last.
            SampleData.getSampleShows().filter { it.id !in libraryIds }.sortedByDescending { it.rating ?: 0.0 }
        }
    }

}
