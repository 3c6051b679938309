package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One cast entry of a show's credits; character and profile_path may be null.
 */
data class TmdbCastDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("character") val character: String?,
    @SerializedName("profile_path") val profilePath: String?
)
