package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The credits appended to tv/{id} (append_to_response=credits).
 */
data class TmdbCreditsDto(
    @SerializedName("cast") val cast: List<TmdbCastDto>?
)
