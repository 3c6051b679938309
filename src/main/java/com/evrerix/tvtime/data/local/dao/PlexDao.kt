/*
 * Declares the lookups that match titles against stored plex_media rows: by tmdbId and media type,
 * by imdbId, or by title ignoring case. It also declares a bulk insert that replaces existing rows
 * and a wipe of the whole table.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evrerix.tvtime.data.local.entity.PlexMediaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlexDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlexMedia(items: List<PlexMediaEntity>)

    @Query("SELECT * FROM plex_media WHERE tmdbId = :tmdbId AND mediaType = :mediaType LIMIT 1")
    suspend fun getPlexMedia(tmdbId: Int, mediaType: String): PlexMediaEntity?

    @Query("SELECT * FROM plex_media WHERE imdbId = :imdbId LIMIT 1")
    suspend fun getPlexMediaByImdbId(imdbId: String): PlexMediaEntity?

    @Query("SELECT * FROM plex_media WHERE LOWER(title) = LOWER(:title) AND mediaType = :mediaType LIMIT 1")
    suspend fun getPlexMediaByTitle(title: String, mediaType: String): PlexMediaEntity?

    @Query("SELECT * FROM plex_media WHERE mediaType = :mediaType")
    suspend fun getAllPlexMediaByType(mediaType: String): List<PlexMediaEntity>

    /**
     * Emits the matching row, or null, and emits again after insertPlexMedia or clearPlexMedia
     * changes the table.
     */
    @Query("SELECT * FROM plex_media WHERE tmdbId = :tmdbId AND mediaType = :mediaType LIMIT 1")
    fun getPlexMediaFlow(tmdbId: Int, mediaType: String): Flow<PlexMediaEntity?>

    /**
     * Removes every row of both media types, not only one.
     */
    @Query("DELETE FROM plex_media")
    suspend fun clearPlexMedia()
}
