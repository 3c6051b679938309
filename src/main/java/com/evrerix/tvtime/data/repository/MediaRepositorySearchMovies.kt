/*
 * Searches TMDB for movies matching a query and maps each result to a MediaItem; a blank query
 * returns an empty list without any lookup.
 */
package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.SampleData

// --- Search / TMDB ---
suspend fun MediaRepository.searchMovies(query: String): List<MediaItem> {
    if (query.isBlank()) return emptyList()
    val key = getApiKey()
    if (key.isNotEmpty()) {
        try {
            val response = TmdbApiClient.service.searchMovies(key, query)
            return response.results.map { mapMovieDtoToMediaItem(it) }
        } catch (e: Exception) {
            Log.e("TMDB", "Search movies failed: ${e.message}")
        }
    }
    // Reached when the key is empty or the request threw, so callers still get case-insensitive
    // title matches from the sample data.
    return SampleData.sampleMovies.filter { it.title.contains(query, ignoreCase = true) }
}
