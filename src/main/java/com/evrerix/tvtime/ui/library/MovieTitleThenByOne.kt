package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity

/** Falls back to the lowercase title when the previous comparator ties. */
private class MovieTitleThenByOne(
    private val previous: Comparator<TrackedMovieEntity>,
) : Comparator<TrackedMovieEntity> {
    override fun compare(a: TrackedMovieEntity, b: TrackedMovieEntity): Int {
        // The previous comparator decides whenever it can; equal keys, such as two null watched
        // dates, fall through to the title.
        val cmp = previous.compare(a, b)
        if (cmp != 0) return cmp
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
