/*
 * Returns one season's episodes from the local episode table. When none are stored, it fetches the
 * season from TMDB, saves it and reads it back. Every row is then converted from EpisodeEntity to
 * EpisodeItem. A failed fetch is logged, and the empty list is returned instead of throwing.
 */
package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.EpisodeItem

suspend fun getSeasonEpisodes(
    repository: MediaRepository,
    showId: Int,
    seasonNumber: Int
): List<EpisodeItem> {
    // Season numbers of zero or below return an empty list without touching the database or the
    // network.
    if (seasonNumber <= 0) return emptyList()

    // The show's whole episode list is loaded and filtered in memory. It is a var because a
    // successful fetch replaces it.
    var seasonEpisodesEntities = repository.episodeDao.getEpisodesForShowSync(showId)
        .filter { it.seasonNumber == seasonNumber }
        
    // If empty, fetch on-demand season details from TMDB
    if (seasonEpisodesEntities.isEmpty()) {
        val apiKey = repository.getApiKey()
        // An empty key skips the network call, so the result stays empty.
        if (apiKey.isNotEmpty()) {
            try {
                val seasonDto = TmdbApiClient.service.getSeasonDetails(showId, seasonNumber, apiKey)
                // A null episodes list becomes an empty list. A missing name becomes "Episode N",
                // for example "Episode 3", and runtime and rating get fixed defaults.
                val mappedEntities = seasonDto.episodes?.map { ep ->
                    EpisodeEntity(
                        id = ep.id,
                        showId = showId,
                        seasonNumber = ep.seasonNumber,
                        episodeNumber = ep.episodeNumber,
                        title = ep.name ?: "Episode ${ep.episodeNumber}",
                        overview = ep.overview ?: "",
                        stillPath = TmdbApiClient.getStillUrl(ep.stillPath),
                        airDate = ep.airDate,
                        airTime = null,
                        runtime = 45, // Default runtime
                        voteAverage = ep.voteAverage ?: 0.0,
                        isWatched = false
                    )
                } ?: emptyList()
                
                // When TMDB returns no episodes, nothing is inserted or re-read.
                if (mappedEntities.isNotEmpty()) {
                    repository.episodeDao.insertEpisodes(mappedEntities)
                    // Re-read the season from the database after inserting
                    seasonEpisodesEntities = repository.episodeDao.getEpisodesForShowSync(showId).filter { it.seasonNumber == seasonNumber }
                }
            } catch (e: Exception) {
                Log.e("MediaRepository", "On-demand season details fetch failed for show $showId season $seasonNumber: ${e.message}")
            }
        }
    }
    
    // A null air date becomes "TBA", and the other fields are copied unchanged.
    return seasonEpisodesEntities.map { ep ->
        EpisodeItem(
            id = ep.id,
            showId = ep.showId,
            seasonNumber = ep.seasonNumber,
            episodeNumber = ep.episodeNumber,
            title = ep.title,
            overview = ep.overview,
            stillPath = ep.stillPath,
            airDate = ep.airDate ?: "TBA",
            airTime = ep.airTime,
            runtime = ep.runtime,
            voteAverage = ep.voteAverage,
            isWatched = ep.isWatched,
            watchedAt = ep.watchedAt
        )
    }
}
