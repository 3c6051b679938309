/*
 * Maps a free-form network name to display assets: a drawable badge for one recognised name, or a
 * canonical uppercase label for badge text. Both functions trim and uppercase the input first, so
 * matching ignores case and outer spaces. Both treat null or blank input as having no badge.
 */
package com.evrerix.tvtime.util

import com.evrerix.tvtime.R

object NetworkLogoUtil {
    
    fun getNetworkLogoDrawableRes(networkName: String?): Int? {
        if (networkName.isNullOrBlank()) return null
        val normalized = networkName.trim().uppercase()
        
        return when {
            normalized.contains("PLEX") -> R.drawable.ic_plex_badge
            else -> null
        }
    }

    fun getNetworkBadgeText(networkName: String?): String {
        if (networkName.isNullOrBlank()) return ""
        val normalized = networkName.trim().uppercase()

        // Checks run top to bottom on substrings, so the first key found wins. An input with no
        // known key, such as "  my channel ", comes back trimmed but in its original case, as "my
        // channel".
        return when {
            normalized.contains("NETFLIX") -> "NETFLIX"
            normalized.contains("HBO") || normalized.contains("MAX") -> "HBO MAX"
            normalized.contains("DISNEY") -> "DISNEY+"
            normalized.contains("APPLE") -> "APPLE TV+"
            normalized.contains("AMAZON") || normalized.contains("PRIME") -> "PRIME VIDEO"
            normalized.contains("HULU") -> "HULU"
            normalized.contains("PEACOCK") -> "PEACOCK"
            normalized.contains("PARAMOUNT") -> "PARAMOUNT+"
            normalized.contains("BBC") -> "BBC ONE"
            normalized.contains("ITV") -> "ITV1"
            normalized.contains("CHANNEL 4") -> "CHANNEL 4"
            normalized.contains("SKY") -> "SKY MAX"
            normalized.contains("NBC") -> "NBC"
            normalized.contains("CBS") -> "CBS"
            normalized.contains("ABC") -> "ABC"
            normalized.contains("FOX") -> "FOX"
            normalized.contains("CW") -> "THE CW"
            normalized.contains("AMC") -> "AMC"
            normalized.contains("FX") -> "FX"
            else -> networkName.trim()
        }
    }
}
