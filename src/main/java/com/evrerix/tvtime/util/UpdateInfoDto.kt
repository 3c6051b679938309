/*
 * Gson fills these fields from the update JSON by their serialized names; changelog is the only
 * nullable field.
 */
package com.evrerix.tvtime.util

import com.google.gson.annotations.SerializedName

data class UpdateInfoDto(
    @SerializedName("versionCode") val versionCode: Int = 1,
    @SerializedName("versionName") val versionName: String,
    @SerializedName("apkUrl") val apkUrl: String,
    @SerializedName("changelog") val changelog: String?
)
