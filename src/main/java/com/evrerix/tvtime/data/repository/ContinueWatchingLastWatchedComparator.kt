/*
 * Wraps another comparator and breaks its ties by lastWatchedAt, most recent first.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.ContinueWatchingItem

internal class ContinueWatchingLastWatchedComparator(
    private val comparator: Comparator<ContinueWatchingItem>
) : Comparator<ContinueWatchingItem> {
    override fun compare(a: ContinueWatchingItem, b: ContinueWatchingItem): Int {
        val result = comparator.compare(a, b)
        // The arguments are swapped, so a larger lastWatchedAt sorts first.
        return if (result != 0) result else compareValues(b.lastWatchedAt, a.lastWatchedAt)
    }
}
