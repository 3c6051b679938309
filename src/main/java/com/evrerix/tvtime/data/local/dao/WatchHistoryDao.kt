/*
 * Declares Room access to watch_history: two Flow reads, newest watchedAt first, one of them
 * filtered by showId; an insert that replaces on conflict; and deletes by id or of all rows.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WatchHistoryDao {
    @Query("SELECT * FROM watch_history ORDER BY watchedAt DESC")
    fun getAllHistory(): Flow<List<WatchHistoryEntity>>

    @Query("SELECT * FROM watch_history WHERE showId = :showId ORDER BY watchedAt DESC")
    fun getHistoryByShow(showId: Int): Flow<List<WatchHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(entry: WatchHistoryEntity)

    /**
     * Returns rows removed, so 0 means no entry had that id.
     */
    @Query("DELETE FROM watch_history WHERE id = :id")
    suspend fun deleteHistoryEntry(id: Long): Int

    @Query("DELETE FROM watch_history")
    suspend fun clearAllHistory(): Int
}
