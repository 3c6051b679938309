/*
 * Orders shows by lowercase title, so "apple" sorts before "Banana", which plain comparison would
 * reverse.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

private class ShowTitleAscending : Comparator<TrackedShowEntity> {
    override fun compare(a: TrackedShowEntity, b: TrackedShowEntity) =
        compareValues(a.title.lowercase(), b.title.lowercase())
}
