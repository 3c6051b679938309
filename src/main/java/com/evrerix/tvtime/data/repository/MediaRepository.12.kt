package com.evrerix.tvtime.data.repository

import android.content.Context
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.domain.model.StatisticsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

class MediaRepository(
    private val context: Context,
    private val showDao: ShowDao,
    private val movieDao: MovieDao,
    private val episodeDao: EpisodeDao,
    private val historyDao: WatchHistoryDao
) {

    /**
     * Returns the count reported by clearAllHistory.
     */
    suspend fun clearHistory(): Int = withContext(Dispatchers.IO) {
        historyDao.clearAllHistory()
    }
    
    /**
     * Get accumulated viewing statistics for the library.
     */
    suspend fun getStatistics(): StatisticsData = withContext(Dispatchers.IO) {
        val shows = showDao.getAllTrackedShowsSync()
        val movies = movieDao.getAllTrackedMoviesSync()
        // firstOrNull takes a single snapshot of the history flow; a flow that completes without
        // emitting yields an empty list.
        val allHistory = historyDao.getAllHistory().firstOrNull() ?: emptyList()
        
        // Episodes watched (specials in season 0 are skipped)
        val allEpisodeEntities = shows.flatMap { show ->
            episodeDao.getEpisodesForShowSync(show.id).filter { it.seasonNumber > 0 }
        }
        val episodesWatchedCount = allEpisodeEntities.count { it.isWatched }
        
        // Movies watched
        val moviesWatchedCount = movies.count { it.trackingStatus == "WATCHED" }
        
        // Time spent approximation:
        val minutesSpent = (episodesWatchedCount * 45) + (moviesWatchedCount * 120)
        
        // Recent activities
        val recentCompletions = emptyList<Pair<String, Int>>()
        
        // The two positional zeros fill the parameters between totalTimeSpentMinutes and
        // currentWatchingStreakDays, so their order must match the StatisticsData constructor.
        StatisticsData(
            totalEpisodesWatched = episodesWatchedCount,
            totalMoviesWatched = moviesWatchedCount,
            totalTimeSpentMinutes = minutesSpent.toLong(),
            0,
            0,
            currentWatchingStreakDays = 0,
            maxWatchingStreakDays = 0,
            recentCompletions = recentCompletions,
            watchingCount = shows.count { it.trackingStatus == "WATCHING" },
            completedCount = shows.count { it.trackingStatus == "COMPLETED" }
        )
    }
    
    // --- Update logic ---
    
    suspend fun markEpisodeWatched(episodeId: Int, isWatched: Boolean) = withContext(Dispatchers.IO) {
        // The timestamp is null when unmarking, so a cleared episode keeps no watch time.
        val watchedAtTime = if (isWatched) System.currentTimeMillis() else null
        episodeDao.setEpisodeWatched(episodeId, isWatched, watchedAtTime)
        
        // Find episode details to log history; the show id is derived from the episode id
        val episodeEntity = episodeDao.getEpisodesForShowSync(episodeId / 1000).find { it.id == episodeId }
        
        if (episodeEntity != null) {
            val show = showDao.getShowByIdSync(episodeEntity.showId)
            
            // Update show updated_at for caching refresh
            if (show != null) {
                showDao.updateShow(show.copy(updatedAt = System.currentTimeMillis()))
            }
            
            // Log history
            if (isWatched && episodeEntity.seasonNumber > 0) {
                val title = show?.title ?: "Show ${episodeEntity.showId}"
                val subtitle = "S${episodeEntity.seasonNumber}E${episodeEntity.episodeNumber} • ${episodeEntity.title}"
                val imagePath = show?.posterPath
                
                historyDao.insertHistory(
                    WatchHistoryEntity(
                        mediaType = "SHOW",
                        mediaId = episodeEntity.showId,
                        season = episodeEntity.seasonNumber,
                        episode = episodeEntity.episodeNumber,
                        title = title,
                        subtitle = subtitle,
                        imageUrl = imagePath,
                        watchedAt = System.currentTimeMillis()
                    )
                )
            }
        }
        
        // Update cached upcoming episodes list
        updateUpcomingEpisodesCache()
        
        // Refresh all widgets
        com.evrerix.tvtime.util.WidgetRefreshUtil.refreshAllWidgets(context)
    }
    
    suspend fun markShowWatched(showId: Int, isWatched: Boolean) = withContext(Dispatchers.IO) {
        val allEpisodes = episodeDao.getEpisodesForShowSync(showId)
        val episodeIds = allEpisodes.map { it.id }
        // Every episode of the show, including season 0, is set at once; watchedAt is cleared when
        // unmarking.
        episodeDao.markAllEpisodesOfSeason(episodeIds, isWatched, if (isWatched) System.currentTimeMillis() else null)
        
        // The !! throws if the show row is absent, after the episodes have already been updated,
        // so the history entry, cache refresh and widget refresh are skipped.
        showDao.updateShow(
            showDao.getShowByIdSync(showId)!!.copy(updatedAt = System.currentTimeMillis())
        )
        
        if (isWatched) {
            // The title is built from the id alone because the show row is not read here.
            historyDao.insertHistory(
                WatchHistoryEntity(
                    mediaType = "SHOW",
                    mediaId = showId,
                    season = null,
                    episode = null,
                    title = "Show $showId",
                    subtitle = "All episodes marked watched",
                    imageUrl = null,
                    watchedAt = System.currentTimeMillis()
                )
            )
        }
        
        // Update cached upcoming episodes list
        updateUpcomingEpisodesCache()
        
        // Refresh all widgets
        com.evrerix.tvtime.util.WidgetRefreshUtil.refreshAllWidgets(context)
    }
}
