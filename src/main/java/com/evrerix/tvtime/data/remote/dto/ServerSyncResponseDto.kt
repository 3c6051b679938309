package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The backup server's answer to an upload.
 */
data class ServerSyncResponseDto(
    @SerializedName("success") val success: Boolean
)
