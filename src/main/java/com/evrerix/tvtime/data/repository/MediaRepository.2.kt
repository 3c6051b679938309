package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository {

    /**
     * Get trending movies from TMDB
     */
    suspend fun getTrendingMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        val libraryMovieIds = getLibraryMovieIds()
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response1 = TmdbApiClient.service.getTrendingMovies(apiKey, 1)
                val response2 = TmdbApiClient.service.getTrendingMovies(apiKey, 2)
                val allMovies = response1.results + response2.results
                
                val results = allMovies
                    .map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryMovieIds }
                    .shuffled()

                // An empty list after filtering (every trending movie already in the library)
                // falls through to the sample fallback instead of being returned.
                if (results.isNotEmpty()) return@withContext results
            } catch (e: Exception) {
                Log.e("TMDB", "Get trending movies failed: ${e.message}")
            }
        }

        // Reached with no API key, on failure, or when nothing new remained; library movies are
        // still excluded here.
        return@withContext SampleData.sampleMovies
            .filter { it.id !in libraryMovieIds }
            .shuffled()
    }

    /**
     * Get recommended shows from TMDb API
     * Uses the first show in the user's library to find similar shows
     */
    suspend fun getRecommendedShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        try {
            val libraryShowIds = getLibraryShowIds()
            
            val apiKey = getApiKey()
            val results = mutableListOf<MediaItem>()

            if (apiKey.isNotEmpty() && libraryShowIds.isNotEmpty()) {
                // Only the first library show seeds recommendations, so results depend on the
                // order getLibraryShowIds returns.
                val firstLibraryShowId = libraryShowIds.first()
                try {
                    val response = TmdbApiClient.service.getRecommendedTv(firstLibraryShowId, apiKey)
                    val recommendedItems = response.results?.map { mapShowDtoToMediaItem(it) } ?: emptyList()

                    if (recommendedItems.isNotEmpty()) {
                        results.addAll(recommendedItems.filter { it.id !in libraryShowIds })
                    }
                } catch (e: Exception) {
                    Log.e("TMDB", "Get recommended tv failed: ${e.message}")
                }
            }

            // Popular shows are already filtered against the library and are shuffled here, so the
            // top ten differ per call.
            if (results.isEmpty()) {
                val popularShows = getPopularShows()
                results.addAll(popularShows.shuffled())
            }

            // Duplicates by id are removed before capping, so up to ten distinct items are
            // returned; fewer if the sources run short.
            return@withContext results.distinctBy { it.id }.take(10)
        } catch (e: Exception) {
            Log.e("MediaRepository", "Get recommended shows failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Get popular shows from TMDb API
     */
    suspend fun getPopularShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        val libraryShowIds = getLibraryShowIds()
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.getPopularTv(apiKey)
                val popularResults = response.results
                    .map { mapShowDtoToMediaItem(it) }
                    .filter { it.id !in libraryShowIds }

                if (popularResults.isNotEmpty()) return@withContext popularResults
            } catch (e: Exception) {
                Log.e("TMDB", "Get popular tv failed: ${e.message}")
            }
        }

        // Reached with no API key, on failure, or when every popular show is already in the
        // library.
        return@withContext SampleData.sampleShows.filter { it.id !in libraryShowIds }
    }

}
