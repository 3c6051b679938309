package com.evrerix.tvtime.data.repository

import android.util.Log
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(
    private val upcomingDao: UpcomingDao
) {
    // Removes stale unreleased upcoming episodes from the cache and then refreshes the cache.
    suspend fun purgeUnreleasedShowsFromCache() = withContext(Dispatchers.IO) {
        upcomingDao.purgePowerFromCache()
        val staleEntries = upcomingDao.getUpcomingEpisodesSync()
            .filter { entity -> isUnreleasedShow(entity.showTitle, entity.airDate) }
        // Nothing is deleted or refreshed when no cached row matches isUnreleasedShow, so an empty
        // cache also returns without touching the DAO again.
        if (staleEntries.isNotEmpty()) {
            // Clears every upcoming row, not just the stale ones, before the cache is rebuilt.
            upcomingDao.deleteAllUpcoming()
            updateUpcomingEpisodesCache()
            Log.i("MediaRepository", "Purged ${staleEntries.size} stale unreleased upcoming cache entries.")
        }
    }
}
