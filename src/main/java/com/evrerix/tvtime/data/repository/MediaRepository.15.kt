package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.domain.model.UpcomingItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Exposes DAO data to callers; showDao is internal so other classes in this module can reach it
 * directly.
 */
class MediaRepository(
    internal val showDao: ShowDao,
    private val movieDao: MovieDao,
    private val historyDao: WatchHistoryDao,
    private val upcomingDao: UpcomingDao
) {
    /**
     * Runs the DAO read on the IO dispatcher so callers may invoke it from the main thread.
     * Results are ordered by air date, then air time, ascending.
     */
    suspend fun getUpcomingEpisodesSync(): List<UpcomingItem> = withContext(Dispatchers.IO) {
        // Skips season 0 entries and shows that have not premiered yet.
        upcomingDao.getUpcomingEpisodesSync()
            .filter { it.seasonNumber > 0 && !isUnreleasedShow(it.showTitle, it.airDate) }
            .map {
            // Copies each DAO row field by field into the domain model, so the positional order
            // must match the UpcomingItem constructor.
            UpcomingItem(
                it.episodeId, it.showId, it.showTitle, it.showPosterPath,
                it.seasonNumber, it.episodeNumber, it.episodeTitle,
                it.airDate, it.airTime, it.stillPath, it.overview
            )
        }.sortedWith(compareBy<UpcomingItem> { it.airDate }.thenBy { it.airTime })
    }

    fun getAllTrackedShowsFlow(): Flow<List<TrackedShowEntity>> = showDao.getAllTrackedShows()

    fun getAllTrackedMoviesFlow(): Flow<List<TrackedMovieEntity>> = movieDao.getAllTrackedMovies()

    fun getWatchHistoryFlow(): Flow<List<WatchHistoryEntity>> = historyDao.getAllHistory()
}
