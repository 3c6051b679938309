package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

/** Falls back to the lowercase title when the previous comparator ties. */
private class ShowTitleThenByOne(
    private val previous: Comparator<TrackedShowEntity>,
) : Comparator<TrackedShowEntity> {
    override fun compare(a: TrackedShowEntity, b: TrackedShowEntity): Int {
        // The previous comparator decides whenever it can; equal keys, such as two equal watch
        // times, fall through to the title.
        val cmp = previous.compare(a, b)
        if (cmp != 0) return cmp
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
