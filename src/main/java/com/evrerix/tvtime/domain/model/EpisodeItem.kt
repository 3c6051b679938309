/*
 * Immutable episode value with watch state; data class equality compares every field, including
 * isWatched and watchedAt.
 */
package com.evrerix.tvtime.domain.model

data class EpisodeItem(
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
    val isWatched: Boolean,
    val watchedAt: Long?
)
