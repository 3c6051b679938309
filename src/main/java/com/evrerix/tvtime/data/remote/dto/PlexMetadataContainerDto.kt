/*
 * Holds the Metadata item list, which is null when the JSON omits that key.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexMetadataContainerDto(
    @SerializedName("Metadata") val metadata: List<PlexMetadataItemDto>?
)
