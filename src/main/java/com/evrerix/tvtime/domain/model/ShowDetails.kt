/*
 * Immutable snapshot of one show, holding its descriptive metadata, the user's library and
 * tracking state, episode progress counts, and nested season, cast and next-episode models.
 */
package com.evrerix.tvtime.domain.model

/**
 * Only network has a default, so callers that omit it get null.
 */
data class ShowDetails(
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
    val genres: List<String>,
    val rating: Double,
    val inLibrary: Boolean,
    val watchedEpisodeCount: Int,
    val totalEpisodeCount: Int,
    val seasons: List<SeasonItem>,
    val cast: List<CastMember>,
    val nextEpisodeToWatch: EpisodeItem?,
    val network: String? = null
)
