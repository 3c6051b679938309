package com.evrerix.tvtime.domain.model

/**
 * One season card of a show; watchedCount counts the stored episodes marked watched.
 */
data class SeasonItem(
    val id: Int,
    val showId: Int,
    val seasonNumber: Int,
    val name: String,
    val overview: String?,
    val posterUrl: String?,
    val airDate: String?,
    val episodesCount: Int,
    val watchedCount: Int
)
