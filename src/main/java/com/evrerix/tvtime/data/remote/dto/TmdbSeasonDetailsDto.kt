package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * TMDB tv/{id}/season/{n}: the episodes of one season.
 */
data class TmdbSeasonDetailsDto(
    @SerializedName("episodes") val episodes: List<TmdbEpisodeDto>?
)
