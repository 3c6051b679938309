/*
 * Declares Room access to cached upcoming episodes, sorted with pinned rows first, then by air
 * date, show, season and episode. They can be read live, once or within a date range. It also
 * offers bulk replace-on-conflict inserts, a cleanup and a reset of notification scheduling.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UpcomingDao {
    @Query("SELECT * FROM cached_upcoming_episodes ORDER BY pinned DESC, airDate ASC, showName ASC, seasonNumber ASC, episodeNumber ASC")
    fun getUpcomingEpisodes(): Flow<List<CachedUpcomingEpisodeEntity>>

    @Query("SELECT * FROM cached_upcoming_episodes ORDER BY pinned DESC, airDate ASC, showName ASC, seasonNumber ASC, episodeNumber ASC")
    suspend fun getUpcomingEpisodesSync(): List<CachedUpcomingEpisodeEntity>

    /**
     * BETWEEN is inclusive at both ends and compares airDate as text, so ranges follow calendar
     * order only when dates are stored in a fixed-width year-month-day form.
     */
    @Query("SELECT * FROM cached_upcoming_episodes WHERE airDate BETWEEN :startDate AND :endDate ORDER BY pinned DESC, airDate ASC, showName ASC, seasonNumber ASC, episodeNumber ASC")
    fun getUpcomingForDateRange(startDate: String, endDate: String): Flow<List<CachedUpcomingEpisodeEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUpcomingEpisodes(episodes: List<CachedUpcomingEpisodeEntity>)

    /**
     * Keeps pinned rows and rows whose reminderState is not 'NONE', and removes only the rest;
     * returns how many rows were removed.
     */
    @Query("DELETE FROM cached_upcoming_episodes WHERE pinned = 0 AND reminderState = 'NONE'")
    suspend fun deleteAllUpcoming(): Int

    /**
     * Has no WHERE clause, so every cached row loses its scheduled time and gets alarmStatus
     * 'NONE'; returns the number of rows updated.
     */
    @Query("UPDATE cached_upcoming_episodes SET scheduledNotificationAtMillis = NULL, alarmStatus = 'NONE'")
    suspend fun purgePowerFromCache(): Int
}
