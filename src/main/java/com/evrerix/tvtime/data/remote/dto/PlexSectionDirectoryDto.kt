/*
 * Gson model of one library section directory, with its key, title and type declared non-null.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexSectionDirectoryDto(
    @SerializedName("key") val key: String,
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String
)
