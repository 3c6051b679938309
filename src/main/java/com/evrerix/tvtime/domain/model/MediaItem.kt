/*
 * Immutable value for a show or movie, told apart by mediaType; trackingStatus defaults to null.
 */
package com.evrerix.tvtime.domain.model

data class MediaItem(
    val id: Int,
    val title: String,
    val posterPath: String?,
    val backdropPath: String?,
    val releaseDate: String?,
    val rating: Double,
    val mediaType: MediaType,
    val trackingStatus: String? = null
)
