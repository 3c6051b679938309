/*
 * Gson model of one resource entry, with its name, identifiers, access token and connection list.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field except name is nullable, so callers must handle a missing product, provides, token
 * or connections.
 */
data class PlexResourceDto(
    @SerializedName("name") val name: String,
    @SerializedName("product") val product: String?,
    @SerializedName("provides") val provides: String?,
    @SerializedName("clientIdentifier") val clientIdentifier: String?,
    @SerializedName("accessToken") val accessToken: String?,
    @SerializedName("connections") val connections: List<PlexServerConnectionDto>?
)
