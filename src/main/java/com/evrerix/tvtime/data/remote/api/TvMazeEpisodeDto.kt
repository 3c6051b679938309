package com.evrerix.tvtime.data.remote.api

import com.google.gson.annotations.SerializedName

/**
 * A TVMaze episode; "airdate" is yyyy-MM-dd and "airtime" HH:mm in the network's time zone, either
 * empty when unknown.
 */
data class TvMazeEpisodeDto(
    @SerializedName("season") val season: Int,
    @SerializedName("number") val number: Int?,
    @SerializedName("airdate") val airdate: String?,
    @SerializedName("airtime") val airtime: String?
)
