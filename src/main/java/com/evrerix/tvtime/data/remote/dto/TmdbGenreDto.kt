/*
 * One genre entry of the movie and show details genre lists.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class TmdbGenreDto(
    @SerializedName("name") val name: String
)
