/*
 * Immutable value pairing a show with one episode and its watched and total episode counts.
 */
package com.evrerix.tvtime.domain.model

data class ContinueWatchingItem(
    val showId: Int,
    val showTitle: String,
    val posterPath: String?,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String,
    val stillPath: String?,
    val watchedEpisodes: Int,
    val totalEpisodes: Int,
    val lastWatchedAt: Long,
    val airDate: String? = null,
    val airTime: String? = null
)
