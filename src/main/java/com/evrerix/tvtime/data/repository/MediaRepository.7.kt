package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.util.SampleData
import com.evrerix.tvtime.util.WidgetRefreshUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(private val context: Context) {

    private val showDao = EvrerixDatabase.getInstance(context).showDao()
    private val seasonDao = EvrerixDatabase.getInstance(context).seasonDao()
    private val episodeDao = EvrerixDatabase.getInstance(context).episodeDao()

    /**
     * Runs on Dispatchers.IO so the synchronous DAO reads and network calls stay off the caller's
     * thread. Adding a show that is already tracked returns at once, with no network calls, no
     * writes and no widget refresh.
     */
    suspend fun addShowToLibrary(showId: Int) = withContext(Dispatchers.IO) {
        val existing = showDao.getShowByIdSync(showId)
        if (existing != null) return@withContext

        val apiKey = getApiKey()

        var showTitle = "Show $showId"
        var posterUrl: String? = null
        var backdropUrl: String? = null
        var firstAirDate: String? = null
        var rating = 8.0

        // With an empty API key nothing is fetched and no seasons or episodes are cached. An id
        // missing from the sample list keeps the placeholder title and default rating.
        if (apiKey.isEmpty()) {
            // Fallback to sample data if no API key
            val sample = SampleData.sampleShows.firstOrNull { it.id == showId }
            if (sample != null) {
                showTitle = sample.title
                posterUrl = sample.posterPath
                backdropUrl = sample.backdropPath
                firstAirDate = sample.releaseDate
                rating = sample.rating
            }
        } else {
            try {
                // Fetch show details
                val showDetails = TmdbApiClient.service.getTvShowDetails(showId, apiKey)
                showTitle = showDetails.name ?: showTitle
                posterUrl = TmdbApiClient.getPosterUrl(showDetails.posterPath)
                backdropUrl = TmdbApiClient.getBackdropUrl(showDetails.backdropPath)
                firstAirDate = showDetails.firstAirDate
                rating = showDetails.voteAverage ?: rating

                // Looked up by title, after the title from TMDB has replaced the placeholder, and
                // fetched once per show for reuse by every season.
                val tvMazeEpisodes = fetchTvMazeEpisodesForShow(showTitle)

                // Fetch and cache seasons + episodes
                val seasons = showDetails.seasons
                if (!seasons.isNullOrEmpty()) {
                    // Season numbers of zero or below are skipped, so such seasons get no season
                    // or episode rows.
                    for (season in seasons.filter { it.seasonNumber > 0 }) {
                        seasonDao.insertSeasons(
                            listOf(
                                SeasonEntity(
                                    showId = showId,
                                    seasonNumber = season.seasonNumber,
                                    name = season.name ?: "Season ${season.seasonNumber}",
                                    overview = season.overview,
                                    posterUrl = season.posterPath,
                                    airDate = season.airDate,
                                    episodeCount = season.episodeCount ?: 0
                                )
                            )
                        )

                        // A failure here only drops this season's episodes. Its season row was
                        // already inserted above, and the loop goes on to the next season.
                        try {
                            // Fetch episodes for this season
                            val seasonDetails = TmdbApiClient.service.getSeasonDetails(
                                showId,
                                season.seasonNumber,
                                apiKey
                            )
                            val episodes = seasonDetails.episodes ?: emptyList()

                            // Cache episodes
                            val episodeEntities = episodes.map { ep ->
                                val backupTvMaze = if (ep.airDate.isNullOrBlank()) {
                                    // A TMDB episode with a null or blank air date borrows the
                                    // date and airtime of the TVmaze episode with the same season
                                    // and episode number. If none matches, the air date stays
                                    // empty.
                                    tvMazeEpisodes.firstOrNull { backup ->
                                        backup.season == season.seasonNumber && backup.number == ep.episodeNumber
                                    }
                                } else {
                                    null
                                }

                                EpisodeEntity(
                                    tmdbId = ep.id,
                                    showId = showId,
                                    seasonNumber = ep.seasonNumber,
                                    episodeNumber = ep.episodeNumber,
                                    name = ep.name ?: "Episode ${ep.episodeNumber}",
                                    overview = ep.overview ?: "",
                                    stillUrl = TmdbApiClient.getStillUrl(ep.stillPath),
                                    airDate = if (backupTvMaze != null) backupTvMaze.airdate else ep.airDate,
                                    airtime = backupTvMaze?.airtime,
                                    runtime = 45,
                                    rating = ep.voteAverage ?: 0.0
                                )
                            }
                            episodeDao.insertEpisodes(episodeEntities)
                        } catch (e: Exception) {
                            Log.e("TMDB", "Failed to cache season ${season.seasonNumber}: ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure in the show fetch is logged and swallowed, so the show is still
                // saved below with whatever fields were set before the failure, down to the "Show
                // <id>" title and rating 8.0.
                Log.e("TMDB", "Failed to fetch details for show $showId: ${e.message}")
            }
        }

        // Determine initial status
        val watchStatus = "WATCHING"

        // Save show to Room
        showDao.insertShow(
            TrackedShowEntity(
                showId = showId,
                title = showTitle,
                overview = "",
                posterUrl = posterUrl,
                backdropUrl = backdropUrl,
                status = "Returning Series",
                watchStatus = watchStatus,
                firstAirDate = firstAirDate,
                lastAirDate = firstAirDate,
                numberOfSeasons = 1,
                numberOfEpisodes = 10,
                genres = "Drama",
                rating = rating,
                addedAt = System.currentTimeMillis()
            )
        )

        // The show row is inserted before this call, so the upcoming-episodes cache and the
        // widgets refreshed next can include the new show.
        updateUpcomingEpisodesCache()

        WidgetRefreshUtil.refreshAllWidgets(context)
    }

}
