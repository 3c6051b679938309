package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One entry of an item's "Guid" array, e.g. "tmdb://603" or "imdb://tt0133093".
 */
data class PlexGuidDto(
    @SerializedName("id") val id: String?
)
