/*
 * Room row caching the next episode of a tracked show for the upcoming lists and widgets.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by episodeId alone. airDate is the episode's air date text, empty when it is unknown.
 */
@Entity(tableName = "cached_upcoming_episodes")
data class CachedUpcomingEpisodeEntity(
    @PrimaryKey
    val episodeId: Int,
    val showId: Int,
    val showTitle: String,
    val showPosterPath: String?,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String,
    val airDate: String,
    val airTime: String?,
    val stillPath: String?,
    val overview: String?
)
