/*
 * Room table row for one season of a show, keyed by showId and seasonNumber together.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "seasons",
    primaryKeys = ["showId", "seasonNumber"]
)
data class SeasonEntity(
    val showId: Int,
    val seasonNumber: Int,
    val name: String,
    val overview: String?,
    val posterPath: String?,
    val airDate: String?,
    val episodeCount: Int
)
