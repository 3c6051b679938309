/*
 * Sets a whole season watched or unwatched through the episode DAO, then rebuilds the upcoming
 * cache and refreshes widgets.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.WidgetRefreshUtil

/**
 * The episode side of markSeasonWatched, which also writes the history.
 */
internal suspend fun MediaRepository.markSeasonAiredWatched(showId: Int, seasonNumber: Int, isWatched: Boolean) {
    // Specials (season 0) and negative seasons are skipped entirely.
    if (seasonNumber <= 0) return
    val today = DateUtils.getTodayString()
    // Unwatching clears the season with no date or timestamp; watching passes today's date string
    // and the current epoch millis to the DAO.
    if (!isWatched) {
        episodeDao.setSeasonUnwatched(showId, seasonNumber)
    } else {
        episodeDao.setSeasonAiredWatched(
            showId = showId,
            seasonNumber = seasonNumber,
            todayStr = today,
            watchedAt = System.currentTimeMillis()
        )
    }
    updateUpcomingEpisodesCache()
    WidgetRefreshUtil.refreshAllWidgets(context)
}
