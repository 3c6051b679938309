package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A page of a TMDB list or search; "page" picks it on the request, "results" holds its items.
 */
data class TmdbPageDto<T>(
    @SerializedName("results") val results: List<T>
)
