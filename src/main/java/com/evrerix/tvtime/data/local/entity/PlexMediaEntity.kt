/*
 * Room table row that maps a tmdbId and media type to a rating key, with availability and last
 * sync time.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "plex_media",
    primaryKeys = ["tmdbId", "mediaType"]
)
/**
 * lastSyncedAt defaults to the clock time when the object is built, not when it is saved.
 */
data class PlexMediaEntity(
    val tmdbId: Int,
    val mediaType: String,
    val title: String,
    val plexRatingKey: String,
    val imdbId: String? = null,
    val year: Int? = null,
    val isAvailable: Boolean = true,
    val lastSyncedAt: Long = System.currentTimeMillis()
)
