/*
 * Declares Room access to tracked shows. It offers title-ordered flows and one-shot reads of all
 * shows, of shows with one tracking status or of one show by id. It also offers insert-or-replace,
 * update and delete of single entities.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ShowDao {
    /**
     * Ordered by title so lists come out alphabetical; the flow re-emits on any tracked_shows
     * change.
     */
    @Query("SELECT * FROM tracked_shows ORDER BY title ASC")
    fun getAllTrackedShows(): Flow<List<TrackedShowEntity>>

    /**
     * Matches the status text against the stored value; a status no row carries gives an empty
     * list.
     */
    @Query("SELECT * FROM tracked_shows WHERE trackingStatus = :status ORDER BY title ASC")
    fun getShowsByTrackingStatus(status: String): Flow<List<TrackedShowEntity>>

    @Query("SELECT * FROM tracked_shows ORDER BY title ASC")
    suspend fun getAllTrackedShowsSync(): List<TrackedShowEntity>

    /**
     * Emits null while no show has this id, and a value again once one is inserted.
     */
    @Query("SELECT * FROM tracked_shows WHERE id = :id")
    fun getShowById(id: Int): Flow<TrackedShowEntity?>

    @Query("SELECT * FROM tracked_shows WHERE id = :id")
    suspend fun getShowByIdSync(id: Int): TrackedShowEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShow(show: TrackedShowEntity)

    /**
     * Update and delete find the row by the entity's primary key; if no row has that key, nothing
     * changes and no error is raised.
     */
    @Update
    suspend fun updateShow(show: TrackedShowEntity)

    @Delete
    suspend fun deleteShow(show: TrackedShowEntity)
}
