/*
 * Room row recording one watched item, with nullable show, movie, season and episode fields.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns the id on insert because it defaults to 0, and watchedAt defaults to creation time
 * in epoch milliseconds.
 */
@Entity(tableName = "watch_history")
data class WatchHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val mediaType: String,
    val showId: Int?,
    val movieId: Int?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val title: String,
    val subTitle: String?,
    val posterPath: String?,
    val watchedAt: Long = System.currentTimeMillis()
)
