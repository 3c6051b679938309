/*
 * Orders shows by lastWatchedAt, most recent first, because the arguments to compareValues are
 * swapped.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

private class ShowLastWatchedDescending : Comparator<TrackedShowEntity> {
    override fun compare(a: TrackedShowEntity, b: TrackedShowEntity) =
        compareValues(b.lastWatchedAt, a.lastWatchedAt)
}
