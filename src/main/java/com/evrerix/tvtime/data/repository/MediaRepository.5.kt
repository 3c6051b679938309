package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.domain.model.EpisodeItem
import com.evrerix.tvtime.domain.model.SeasonItem
import com.evrerix.tvtime.domain.model.ShowDetails
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(
    internal val showDao: ShowDao,
    private val seasonDao: SeasonDao,
    internal val episodeDao: EpisodeDao
) {
    // Reads the API key, loads the show's data from the remote service and local database,
    // and falls back to sample data when the remote lookup fails or no key is set.
    suspend fun getShowDetails(showId: Int): ShowDetails = withContext(Dispatchers.IO) {
        // An empty key skips the remote call entirely and goes straight to the sample-data result.
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val dto = TmdbApiClient.service.getTvShowDetails(showId, apiKey)
                
                // Tracking state comes from the local database
                val trackedShow = showDao.getShowByIdSync(showId)
                // Season number 0 is dropped from both lists so specials are kept out of season
                // cards, episode totals and next-up.
                val localSeasons = seasonDao.getSeasonsForShowSync(showId).filter { it.seasonNumber > 0 }
                val localEpisodes = episodeDao.getEpisodesForShowSync(showId).filter { it.seasonNumber > 0 }

                // Local seasons win over the remote list when any exist, because only they can
                // carry watched counts; the remote list is used only for a show with no stored
                // seasons, and those cards start at zero watched.
                val unifiedSeasons = if (localSeasons.isNotEmpty()) {
                    localSeasons.map { localSeason ->
                        val episodesInThisSeason = localEpisodes.filter { it.seasonNumber == localSeason.seasonNumber }
                        val watchedCount = episodesInThisSeason.count { it.isWatched }
                        
                        SeasonItem(
                            id = localSeason.seasonNumber * 1000 + showId,
                            showId = showId,
                            seasonNumber = localSeason.seasonNumber,
                            name = localSeason.name,
                            overview = null,
                            posterUrl = TmdbApiClient.getPosterUrl(localSeason.posterPath ?: dto.posterPath),
                            airDate = dto.firstAirDate,
                            episodesCount = if (localSeason.episodeCount > 0) localSeason.episodeCount else episodesInThisSeason.size,
                            watchedCount = watchedCount
                        )
                    }
                } else {
                    dto.seasons
                        ?.filter { it.seasonNumber > 0 }
                        ?.map { season ->
                            SeasonItem(
                                id = season.seasonNumber * 1000 + showId,
                                showId = showId,
                                seasonNumber = season.seasonNumber,
                                name = season.name ?: "Season ${season.seasonNumber}",
                                overview = season.overview,
                                posterUrl = TmdbApiClient.getPosterUrl(season.posterPath ?: dto.posterPath),
                                airDate = season.airDate,
                                episodesCount = season.episodeCount ?: 0,
                                watchedCount = 0
                            )
                        } ?: emptyList()
                }

                // Next-up is the lowest unwatched episode by season then episode, keyed as season
                // * 1000 + episode; S2E3 gives 2003 and sorts after S1E12 at 1012. The key only
                // orders correctly while episode numbers stay below 1000.
                val nextUp = localEpisodes
                    .filter { !it.isWatched && it.seasonNumber > 0 }
                    .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
                    ?.let { localEp ->
                        EpisodeItem(
                            id = localEp.id,
                            showId = showId,
                            seasonNumber = localEp.seasonNumber,
                            episodeNumber = localEp.episodeNumber,
                            name = localEp.title,
                            overview = localEp.overview,
                            stillUrl = localEp.stillPath,
                            airDate = localEp.airDate ?: "TBA",
                            airTime = localEp.airTime,
                            runtime = 45,
                            rating = localEp.voteAverage,
                            isWatched = localEp.isWatched,
                            watchedDate = localEp.watchedAt
                        )
                    }

                // Once any episode is stored locally, the total counts only stored episodes and
                // ignores the remote episode count, which keeps the total on the same basis as
                // watchedEpisodes.
                val totalEpisodes = if (localEpisodes.isNotEmpty()) localEpisodes.size else (dto.numberOfEpisodes ?: 0)
                val watchedEpisodes = localEpisodes.count { it.isWatched }

                return@withContext ShowDetails(
                    id = dto.id,
                    name = dto.name ?: "Unknown Title",
                    overview = dto.overview ?: "",
                    posterUrl = TmdbApiClient.getPosterUrl(dto.posterPath),
                    backdropUrl = TmdbApiClient.getBackdropUrl(dto.backdropPath),
                    status = dto.status ?: "Returning Series",
                    trackingStatus = trackedShow?.trackingStatus ?: "WATCHING",
                    firstAirDate = dto.firstAirDate,
                    lastAirDate = dto.lastAirDate,
                    totalSeasons = unifiedSeasons.size,
                    totalEpisodes = totalEpisodes,
                    genres = dto.genres?.map { it.name } ?: emptyList(),
                    rating = dto.voteAverage ?: 0.0,
                    isTracked = trackedShow != null,
                    watchedEpisodes = watchedEpisodes,
                    totalEpisodesCount = totalEpisodes,
                    seasons = unifiedSeasons,
                    similarShows = emptyList(),
                    nextUpEpisode = nextUp
                )
            } catch (e: Exception) {
                // Any failure from the remote call or the database reads is logged and swallowed,
                // and execution continues to the sample-data result below instead of propagating.
                Log.e("TMDB", "Get show details failed: ${e.message}")
            }
        }

        // An id with no matching sample show falls back to the first sample show, so the returned
        // id can differ from showId. first() throws if the sample list is empty.
        val show = SampleData.getSampleShows().find { it.id == showId } ?: SampleData.getSampleShows().first()
        // Tracking state and watched progress still come from the local database here, so a
        // tracked show keeps its progress even when the remote lookup fails.
        val tracked = showDao.getShowByIdSync(showId)
        // Same rule as the remote path: season 0 is left out, so specials never count toward
        // watched totals or next-up.
        val localEps = episodeDao.getEpisodesForShowSync(showId).filter { it.seasonNumber > 0 }
        val localNextUp = localEps
            .filter { !it.isWatched }
            .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
            ?.let { ep ->
                EpisodeItem(
                    id = ep.id,
                    showId = showId,
                    seasonNumber = ep.seasonNumber,
                    episodeNumber = ep.episodeNumber,
                    name = ep.title,
                    overview = ep.overview,
                    stillUrl = ep.stillPath,
                    airDate = ep.airDate ?: "2026-09-23",
                    airTime = null,
                    runtime = 45,
                    rating = ep.voteAverage,
                    isWatched = false,
                    watchedDate = null
                )
            }
        
        // Apart from tracking fields and next-up, this result is fixed: 2 seasons, 16 episodes,
        // and an empty season list.
        ShowDetails(
            id = show.id,
            name = show.title,
            overview = "An epic action-drama series.",
            posterUrl = show.posterPath,
            backdropUrl = show.backdropPath,
            status = "Returning Series",
            trackingStatus = tracked?.trackingStatus ?: "WATCHING",
            firstAirDate = show.releaseDate,
            lastAirDate = "2026-09-23",
            totalSeasons = 2,
            totalEpisodes = 16,
            genres = listOf("Action", "Drama", "Thriller"),
            rating = show.rating,
            isTracked = tracked != null,
            watchedEpisodes = localEps.count { it.isWatched },
            totalEpisodesCount = 16,
            seasons = emptyList(),
            similarShows = emptyList(),
            nextUpEpisode = localNextUp
        )
    }

}
