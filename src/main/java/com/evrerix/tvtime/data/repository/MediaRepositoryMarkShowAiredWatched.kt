package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.WidgetRefreshUtil

// --- Mark Show Operations ---
// The episode side of markShowWatched, which also writes the history.
internal suspend fun MediaRepository.markShowAiredWatched(showId: Int, isWatched: Boolean) {
    // Today's date string is passed to the aired-watched query together with a millisecond
    // timestamp for the watch time.
    val today = DateUtils.getTodayString()
    if (isWatched) {
        episodeDao.setShowAiredWatched(showId, today, System.currentTimeMillis())
    } else {
        episodeDao.setShowUnwatched(showId)
    }
    
    // Update local show tracking status
    val show = showDao.getShowByIdSync(showId)
    // With no local show row, only episode flags change and the status stays unset.
    if (show != null) {
        showDao.updateShow(show.copy(
            trackingStatus = if (isWatched) "COMPLETED" else "WATCHING",
            lastWatchedAt = System.currentTimeMillis()
        ))
    }
    
    // Refresh upcoming episodes cache and widgets
    updateUpcomingEpisodesCache()
    WidgetRefreshUtil.refreshAllWidgets(context)
}
