/*
 * Orders movies newest-added first, because the arguments to compareValues are swapped (b before
 * a).
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity

private class MovieAddedAtDescending : Comparator<TrackedMovieEntity> {
    override fun compare(a: TrackedMovieEntity, b: TrackedMovieEntity) =
        compareValues(b.addedAt, a.addedAt)
}
