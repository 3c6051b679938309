package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(
    private val context: Context,
    private val showDao: ShowDao,
    private val episodeDao: EpisodeDao
) {
    /**
     * Forces a refresh of episode metadata for shows that have missing or placeholder air dates or times.
     */
    suspend fun forceRefreshStaleEpisodeMetadata(): Unit = withContext(Dispatchers.IO) {
        val trackedShows = showDao.getAllTrackedShowsSync()
        val apiKey = getApiKey()
        
        for (show in trackedShows) {
            val episodes = episodeDao.getEpisodesForShowSync(show.id)
            // A show is refreshed when any one episode has a blank air date or matches one of the
            // listed placeholder date or time values.
            val needsRefresh = episodes.any {
                it.airDate == "2026-09-23" ||
                it.airTime == "01:00 AM" ||
                it.airTime == "03:00 AM" ||
                it.airDate.isNullOrBlank()
            }
            
            // An empty API key skips the network calls entirely, so stale rows stay as they are.
            if (needsRefresh && apiKey.isNotEmpty()) {
                // A failure fetching show details skips only this show; the loop moves on to the
                // next.
                try {
                    val showDetails = TmdbApiClient.service.getTvShowDetails(show.id, apiKey)
                    // Fetched once per show and matched by season and episode number below, rather
                    // than once per episode.
                    val tvmazeEpisodes = fetchTvMazeEpisodesForShow(show.title)
                    // Season 0 is skipped, so specials are never refreshed here.
                    showDetails.seasons?.forEach { seasonSummary ->
                        if (seasonSummary.seasonNumber > 0) {
                            // Each season has its own try block, so one failing season is logged
                            // and the remaining seasons still refresh.
                            try {
                                val seasonDetails = TmdbApiClient.service.getSeasonDetails(
                                    show.id,
                                    seasonSummary.seasonNumber,
                                    apiKey
                                )

                                val episodeList = seasonDetails.episodes?.map {
                                    var finalAirDate = it.airDate
                                    // TMDB supplies no air time, so the time is only set when the
                                    // TVmaze fallback matches; otherwise it is stored as null.
                                    var finalAirTime: String? = null
                                    // Fall back to TVmaze air date/time when TMDB has none
                                    if (finalAirDate.isNullOrBlank()) {
                                        val matched = tvmazeEpisodes.find { tv ->
                                            tv.season == seasonSummary.seasonNumber && tv.number == it.episodeNumber
                                        }
                                        if (matched != null) {
                                            finalAirDate = matched.airdate
                                            finalAirTime = matched.airtime
                                        }
                                    }

                                    // Looked up only to carry the local watched flag across the
                                    // refresh; without it every re-inserted episode would reset to
                                    // unwatched.
                                    val existingLocal = episodeDao.getEpisode(
                                        show.id,
                                        it.seasonNumber,
                                        it.episodeNumber
                                    )

                                    EpisodeEntity(
                                        id = it.id,
                                        showId = show.id,
                                        seasonNumber = it.seasonNumber,
                                        episodeNumber = it.episodeNumber,
                                        title = it.name ?: "Episode ${it.episodeNumber}",
                                        overview = it.overview ?: "",
                                        stillUrl = TmdbApiClient.getStillUrl(it.stillPath),
                                        airDate = finalAirDate,
                                        airTime = finalAirTime,
                                        runtime = 45,
                                        voteAverage = it.voteAverage?.toDouble() ?: 0.0,
                                        isWatched = existingLocal?.isWatched ?: false
                                    )
                                } ?: emptyList()
                                episodeDao.insertEpisodes(episodeList)
                            } catch (e: Exception) {
                                Log.e("MediaRepository", "Failed to force refresh season ${seasonSummary.seasonNumber} for show ${show.title}: ${e.message}")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MediaRepository", "Failed to force refresh show ${show.title}: ${e.message}")
                }
            }
        }
        // Runs after all shows, even when nothing needed a refresh, so the cache and widgets
        // always reflect the current rows.
        updateUpcomingEpisodesCache()
        com.evrerix.tvtime.util.WidgetRefreshUtil.refreshAllWidgets(context)
    }
}
