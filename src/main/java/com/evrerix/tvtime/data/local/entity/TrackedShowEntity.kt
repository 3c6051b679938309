/*
 * Defines the Room row for one show in the tracked_shows table, keeping show metadata and the
 * user's tracking state in a single record, with an index on trackingStatus alone.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Tracked show entity containing both show details and tracking status
 */
@Entity(
    tableName = "tracked_shows",
    indices = [Index(value = ["trackingStatus"])]
)
/**
 * Unlike the movie row there is no watchedDate; lastWatchedAt, like addedAt and lastSyncedAt,
 * defaults to epoch milliseconds at construction, network defaults to null, and genres is held as
 * one String column.
 */
data class TrackedShowEntity(
    @PrimaryKey
    val id: Int,
    val title: String,
    val overview: String,
    val posterPath: String?,
    val backdropPath: String?,
    val status: String,
    val trackingStatus: String,
    val firstAirDate: String?,
    val lastAirDate: String?,
    val numberOfSeasons: Int,
    val numberOfEpisodes: Int,
    val genres: String,
    val rating: Double,
    val network: String? = null,
    val addedAt: Long = System.currentTimeMillis(),
    val lastWatchedAt: Long = System.currentTimeMillis(),
    val lastSyncedAt: Long = System.currentTimeMillis(),
    val inLibrary: Boolean = true
)
