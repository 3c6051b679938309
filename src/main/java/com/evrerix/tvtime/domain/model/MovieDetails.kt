package com.evrerix.tvtime.domain.model

/**
 * Movie detail model; status is the release status and trackingStatus the user's own.
 */
data class MovieDetails(
    val id: Int,
    val title: String,
    val overview: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val releaseDate: String?,
    val runtime: Int,
    val genres: List<String>,
    val rating: Double,
    val status: String,
    val trackingStatus: String,
    val watchedDate: Long?,
    val inLibrary: Boolean,
    val cast: List<CastMember>
)
