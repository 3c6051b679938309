/*
 * Enum with two values that tells shows from movies; MediaItem keeps one in mediaType.
 */
package com.evrerix.tvtime.domain.model

enum class MediaType {
    SHOW,
    MOVIE
}
