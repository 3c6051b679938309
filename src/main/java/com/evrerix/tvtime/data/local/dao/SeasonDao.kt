/*
 * Declares Room access to a show's season rows, ordered by seasonNumber. It offers a Flow read, a
 * one-shot read, a bulk insert that replaces on conflict, and a delete by show.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SeasonDao {
    @Query("SELECT * FROM seasons WHERE showId = :showId ORDER BY seasonNumber")
    fun getSeasonsForShow(showId: Int): Flow<List<SeasonEntity>>

    @Query("SELECT * FROM seasons WHERE showId = :showId ORDER BY seasonNumber")
    suspend fun getSeasonsForShowSync(showId: Int): List<SeasonEntity>

    /**
     * REPLACE deletes any row that clashes on a key before inserting, so the incoming row fully
     * overwrites the stored season.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSeasons(seasons: List<SeasonEntity>)

    /**
     * Returns how many seasons were removed, 0 when the show had none.
     */
    @Query("DELETE FROM seasons WHERE showId = :showId")
    suspend fun deleteSeasonsForShow(showId: Int): Int
}
