/*
 * Gson model for a library sections reply; a missing MediaContainer key leaves the container null.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexLibrarySectionsResponseDto(
    @SerializedName("MediaContainer") val mediaContainer: PlexSectionsContainerDto?
)
