/*
 * Room table row for one episode of a show, with its display details and watched state.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity

/**
 * The key is show, season and episode number together, so id is stored but does not identify a
 * row.
 */
@Entity(
    tableName = "episodes",
    primaryKeys = ["showId", "seasonNumber", "episodeNumber"]
)
data class EpisodeEntity(
    val id: Int,
    val showId: Int,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val overview: String?,
    val stillPath: String?,
    val airDate: String?,
    val airTime: String?,
    val runtime: Int,
    val voteAverage: Double,
    val isWatched: Boolean = false,
    val watchedAt: Long? = null
)
