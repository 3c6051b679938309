/*
 * Orders movies latest-watched first; a null watchedDate counts as 0L, so it sorts after any
 * positive date.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity

private class MovieWatchedDateDescending : Comparator<TrackedMovieEntity> {
    override fun compare(a: TrackedMovieEntity, b: TrackedMovieEntity) =
        compareValues(b.watchedDate ?: 0L, a.watchedDate ?: 0L)
}
