/*
 * Defines the Room row for one movie in the tracked_movies table, storing fetched movie details
 * together with the user's tracking state, and indexes trackingStatus followed by watchedDate so
 * lookups by status, optionally ordered by watched time, can use it.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Tracked movie entity containing both movie details and tracking status
 */
@Entity(
    tableName = "tracked_movies",
    indices = [Index(value = ["trackingStatus", "watchedDate"])]
)
/**
 * The id primary key allows one row per movie; addedAt and lastSyncedAt default to epoch
 * milliseconds taken when the object is constructed, not when Room saves it.
 */
data class TrackedMovieEntity(
    @PrimaryKey
    val id: Int,
    val title: String,
    val overview: String,
    val posterPath: String?,
    val backdropPath: String?,
    val releaseDate: String?,
    val runtime: Int,
    val genres: String,
    val rating: Double,
    val status: String,
    val trackingStatus: String,
    val watchedDate: Long?,
    val addedAt: Long = System.currentTimeMillis(),
    val lastSyncedAt: Long = System.currentTimeMillis(),
    val inLibrary: Boolean = true
)
