/*
 * Wraps another movie comparator and breaks only its ties by lowercase title.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity

private class MovieTitleThenByTwo(
    private val previous: Comparator<TrackedMovieEntity>,
) : Comparator<TrackedMovieEntity> {
    override fun compare(a: TrackedMovieEntity, b: TrackedMovieEntity): Int {
        val cmp = previous.compare(a, b)
        // A nonzero result means the wrapped comparator decided; for example, equal dates fall
        // through to the title.
        if (cmp != 0) return cmp
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
