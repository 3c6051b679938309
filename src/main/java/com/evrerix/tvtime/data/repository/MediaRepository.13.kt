package com.evrerix.tvtime.data.repository

import android.content.Context
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.util.WidgetRefreshUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blocking DAO calls are wrapped in Dispatchers.IO, so these suspend functions may be called from
 * the main thread.
 */
class MediaRepository(
    private val context: Context,
    private val showDao: ShowDao,
    private val movieDao: MovieDao,
    private val episodeDao: EpisodeDao,
    private val upcomingDao: UpcomingDao
) {

    /**
     * Unknown movieId is a silent no-op: nothing is written and widgets are not refreshed.
     */
    suspend fun updateMovieStatus(movieId: Int, status: String) = withContext(Dispatchers.IO) {
        val movie = movieDao.getMovieByIdSync(movieId)
        if (movie != null) {
            // Leaving WATCHED clears watchedAt, and setting WATCHED again overwrites any earlier
            // timestamp with the current time.
            val updatedWatchedAt = if (status == "WATCHED") System.currentTimeMillis() else null
            movieDao.updateMovie(movie.copy(status = status, watchedAt = updatedWatchedAt))
            
            // Refresh widgets after the status change
            WidgetRefreshUtil.refreshAllWidgets(context)
        }
    }

    /**
     * Rebuilds the upcoming episodes cache from scratch.
     * For each released tracked show, caches its lowest-numbered unwatched
     * regular-season episode unless that episode is itself unreleased.
     */
    suspend fun updateUpcomingEpisodesCache(): Unit = withContext(Dispatchers.IO) {
        // Shows with no episodes or every regular episode watched produce no cache row.
        val allShows = showDao.getAllTrackedShowsSync()
        val upcomingCache = mutableListOf<com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity>()
        
        for (show in allShows) {
            // Skip shows that have not been released yet
            val isShowUnreleased = isUnreleasedShow(show.title, show.firstAirDate)
            if (isShowUnreleased) continue

            // Get all episodes for this show
            val episodes = episodeDao.getEpisodesForShowSync(show.id)
            
            // Filter to next un-watched episode (ignoring special seasons like season 0)
            val nextEpisode = episodes
                .filter { it.seasonNumber > 0 && !it.isWatched }
                .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
            
            if (nextEpisode != null) {
                // Only the single next episode is checked; if it is unreleased the show gets no
                // entry, rather than falling back to a later aired one.
                val isEpUnreleased = isUnreleasedShow(show.title, nextEpisode.airDate)
                if (!isEpUnreleased) {
                    upcomingCache.add(
                        com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity(
                            episodeId = nextEpisode.id,
                            showId = show.id,
                            showName = show.title,
                            showPoster = show.posterPath,
                            seasonNumber = nextEpisode.seasonNumber,
                            episodeNumber = nextEpisode.episodeNumber,
                            episodeName = nextEpisode.title,
                            airDate = nextEpisode.airDate ?: "",
                            airTime = nextEpisode.airTime,
                            stillPath = nextEpisode.stillPath,
                            overview = nextEpisode.overview
                        )
                    )
                }
            }
        }
        
        // Cache is cleared only after the full list is built, so a failure while scanning shows
        // leaves the previous cache in place.
        upcomingDao.deleteAllUpcoming()
        upcomingDao.insertUpcomingEpisodes(upcomingCache)
    }
}
