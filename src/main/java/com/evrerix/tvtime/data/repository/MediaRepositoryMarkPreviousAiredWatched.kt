/*
 * Marks a show's episodes up to the given season and episode as watched in one DAO call, then
 * refreshes the views derived from them.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.WidgetRefreshUtil

/**
 * The episode side of markPreviousEpisodesWatched, which also writes the history.
 */
internal suspend fun MediaRepository.markPreviousAiredWatched(
    showId: Int,
    seasonNumber: Int,
    episodeNumber: Int
) {
    // Season 0 (specials) and negative seasons do nothing.
    if (seasonNumber <= 0) return
    val today = DateUtils.getTodayString()
    episodeDao.setPreviousEpisodesAiredWatched(
        showId = showId,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        todayStr = today,
        watchedAt = System.currentTimeMillis()
    )
    // Runs after the write so the cache and widgets read the new watched state.
    updateUpcomingEpisodesCache()
    WidgetRefreshUtil.refreshAllWidgets(context)
}
