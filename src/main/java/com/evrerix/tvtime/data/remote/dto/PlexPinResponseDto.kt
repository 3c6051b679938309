/*
 * Gson model of a PIN reply, whose token is read from either authToken or auth_token.
 */
package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlexPinResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("code") val code: String,
    @SerializedName(value = "authToken", alternate = ["auth_token"]) val authToken: String?
)
