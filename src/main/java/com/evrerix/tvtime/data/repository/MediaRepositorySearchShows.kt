/*
 * Searches TMDB for TV shows by query and maps each result to a MediaItem, following the same flow
 * as the movie search.
 */
package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.SampleData

suspend fun MediaRepository.searchShows(query: String): List<MediaItem> {
    if (query.isBlank()) return emptyList()
    val key = getApiKey()
    if (key.isNotEmpty()) {
        try {
            val response = TmdbApiClient.service.searchShows(key, query)
            return response.results.map { mapShowDtoToMediaItem(it) }
        } catch (e: Exception) {
            Log.e("TMDB", "Search tv failed: ${e.message}")
        }
    }
    // Fallback when no key is set or the request failed: sample shows whose title contains the
    // query, ignoring case.
    return SampleData.sampleShows.filter { it.title.contains(query, ignoreCase = true) }
}
