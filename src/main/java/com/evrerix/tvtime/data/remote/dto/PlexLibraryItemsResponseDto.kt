/*
 * Gson model for a library items reply, wrapping a nullable metadata container.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexLibraryItemsResponseDto(
    @SerializedName("MediaContainer") val mediaContainer: PlexMetadataContainerDto?
)
