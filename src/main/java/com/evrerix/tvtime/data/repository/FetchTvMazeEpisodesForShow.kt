package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.remote.api.TvMazeApiClient
import com.evrerix.tvtime.data.remote.api.TvMazeEpisodeDto

/**
 * Looks up a show on TVMaze by IMDB ID, then fetches all of its episodes.
 */
suspend fun fetchTvMazeEpisodesForShow(imdbId: String?, title: String): List<TvMazeEpisodeDto> {
    return try {
        // A null or blank IMDB ID skips both network calls; every failure path returns an empty
        // list rather than throwing.
        if (imdbId.isNullOrBlank()) return emptyList()
        
        // 1. Lookup TVMaze Show ID from IMDB ID
        val lookupResponse = TvMazeApiClient.service.lookupByImdb(imdbId)
        if (!lookupResponse.isSuccessful || lookupResponse.body() == null) return emptyList()
        
        val tvMazeShowId = lookupResponse.body()!!.id
        
        // 2. Fetch all episodes for this show ID
        val episodesResponse = TvMazeApiClient.service.getEpisodes(tvMazeShowId)
        
        if (episodesResponse.isSuccessful && episodesResponse.body() != null) {
            episodesResponse.body()!!
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        // Any exception from either call is logged with the show title and turned into an empty
        // list.
        Log.e("MediaRepository", "TvMaze episode lookup failed for $title: ${e.message}")
        emptyList()
    }
}
