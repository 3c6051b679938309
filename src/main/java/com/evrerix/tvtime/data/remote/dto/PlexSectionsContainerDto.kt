/*
 * Holds the Directory list of sections, which is null when that key is missing.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexSectionsContainerDto(
    @SerializedName("Directory") val directory: List<PlexSectionDirectoryDto>?
)
