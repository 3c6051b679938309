/*
 * Orders movies by lowercase title, so "apple" sorts before "Banana", which plain comparison would
 * reverse.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity

private class MovieTitleAscending : Comparator<TrackedMovieEntity> {
    override fun compare(a: TrackedMovieEntity, b: TrackedMovieEntity) =
        compareValues(a.title.lowercase(), b.title.lowercase())
}
