/*
 * Wraps another show comparator and breaks only its ties by lowercase title.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

private class ShowTitleThenByTwo(
    private val previous: Comparator<TrackedShowEntity>,
) : Comparator<TrackedShowEntity> {
    override fun compare(a: TrackedShowEntity, b: TrackedShowEntity): Int {
        val cmp = previous.compare(a, b)
        // A nonzero result means the wrapped comparator decided; for example, equal timestamps
        // fall through to the title.
        if (cmp != 0) return cmp
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
