package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One way to reach a Plex server resource; "uri" is the server's base URL.
 */
data class PlexServerConnectionDto(
    @SerializedName("uri") val uri: String?
)
