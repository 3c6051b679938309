/*
 * Declares Room access to tracked movies. List reads put the newest addedAt first. The Flow
 * variants emit again whenever the tracked_movies table changes, and the Sync variants read once.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MovieDao {
    @Query("SELECT * FROM tracked_movies ORDER BY addedAt DESC")
    fun getAllTrackedMovies(): Flow<List<TrackedMovieEntity>>

    @Query("SELECT * FROM tracked_movies ORDER BY addedAt DESC")
    suspend fun getAllTrackedMoviesSync(): List<TrackedMovieEntity>

    @Query("SELECT * FROM tracked_movies WHERE status = :status ORDER BY addedAt DESC")
    fun getMoviesByStatus(status: String): Flow<List<TrackedMovieEntity>>

    /**
     * Emits null while no movie has this id, and emits again when a movie with it is added,
     * changed or removed.
     */
    @Query("SELECT * FROM tracked_movies WHERE id = :id")
    fun getMovieById(id: Int): Flow<TrackedMovieEntity?>

    @Query("SELECT * FROM tracked_movies WHERE id = :id")
    suspend fun getMovieByIdSync(id: Int): TrackedMovieEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovie(movie: TrackedMovieEntity)

    /**
     * Matches on the primary key, so a movie not yet stored is left untouched and a first save
     * must go through insertMovie.
     */
    @Update
    suspend fun updateMovie(movie: TrackedMovieEntity)

    @Delete
    suspend fun deleteMovie(movie: TrackedMovieEntity)
}
