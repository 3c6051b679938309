package com.evrerix.tvtime.data.remote.api

import com.google.gson.annotations.SerializedName

/**
 * The show TVMaze finds for an IMDB id; only its TVMaze id is read.
 */
data class TvMazeShowDto(
    @SerializedName("id") val id: Int
)
