package com.evrerix.tvtime.domain.model

/**
 * A single upcoming episode item.
 *
 * @property episodeId episode ID
 * @property showId parent show ID
 * @property showTitle parent show name
 * @property posterPath show poster
 * @property seasonNumber season
 * @property episodeNumber episode
 * @property episodeTitle episode name
 * @property airDate air date
 * @property airTime air time
 * @property stillPath episode screenshot
 * @property overview episode description
 */
data class UpcomingItem(
    val episodeId: Int,
    val showId: Int,
    val showTitle: String,
    val posterPath: String?,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String,
    val airDate: String,
    val airTime: String?,
    val stillPath: String?,
    val overview: String?
)
