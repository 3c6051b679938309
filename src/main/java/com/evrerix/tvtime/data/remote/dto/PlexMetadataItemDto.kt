/*
 * Gson model of one metadata item, with its key, title, optional year, type and GUIDs.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Lowercase guid and capitalised Guid are separate JSON keys, because Gson matches names
 * case-sensitively.
 */
data class PlexMetadataItemDto(
    @SerializedName("ratingKey") val ratingKey: String,
    @SerializedName("title") val title: String,
    @SerializedName("year") val year: Int?,
    @SerializedName("type") val type: String,
    @SerializedName("guid") val mainGuid: String? = null,
    @SerializedName("Guid") val guids: List<PlexGuidDto>? = null
)
