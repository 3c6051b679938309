/*
 * Room table row for one episode of a show, with its display details and watched state.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity

/**
 * The key is the episode id; show, season and episode number are stored beside it.
 */
@Entity(
    tableName = "episodes",
    primaryKeys = ["id"]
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
